/*
 * Callback that takes a primitive int position, so it can never receive null.
 */
package norvilia.android.tsou.listener;

public interface DeleteCartItemListener {

  void OnClickDeleteItem(int position);
}
