/*
 * Callback that passes a boxed row position together with its new checked state.
 */
package norvilia.android.tsou.listener;

public interface OnCheckCartItemListener {

  void onCheckCartItem(Integer position, boolean isChecked);
}
