/*
 * Callback that hands implementers the boxed order id to open commenting for.
 */
package norvilia.android.tsou.listener;

public interface GotoCommentListener {

  void onClickGoToComment(Integer orderId);
}
