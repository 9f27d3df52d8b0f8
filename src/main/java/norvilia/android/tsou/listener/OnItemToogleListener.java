/*
 * Callback that hands implementers the boxed position of the item to toggle.
 */
package norvilia.android.tsou.listener;

public interface OnItemToogleListener {

  void OnItemToogle(Integer position);
}
