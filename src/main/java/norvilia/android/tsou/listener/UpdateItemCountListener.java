/*
 * Callback that pairs a primitive int position with the requested item count.
 */
package norvilia.android.tsou.listener;

public interface UpdateItemCountListener {

  void OnClickUpdateItemCount(int position, int count);

}
