/*
 * Callback that hands implementers the boxed order id for the QuXiao action.
 */
package norvilia.android.tsou.listener;

public interface QuXiaoOrderListener {
	void onClickQuXiaoOrder(Integer orderId);
}
