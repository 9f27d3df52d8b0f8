/*
 * Callback that hands implementers the boxed item id for the sure-order action.
 */
package norvilia.android.tsou.listener;

public interface SureOrderListener {

  void onClickSureOrder(Integer itemId);
}
