/*
 * Callback that hands implementers the position whose order detail is requested.
 */
package norvilia.android.tsou.listener;

public interface OrderDetailListener {

  void onClickCheckOrderDetail(Integer position);
}
