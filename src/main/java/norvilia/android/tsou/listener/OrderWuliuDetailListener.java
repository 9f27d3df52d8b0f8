/*
 * Callback that hands implementers the order id whose Wuliu detail is wanted.
 */
package norvilia.android.tsou.listener;

public interface OrderWuliuDetailListener {

  void onClickCheckWuliuDetail(Integer orderId);
}
