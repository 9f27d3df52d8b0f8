/*
 * Callback that hands implementers the boxed worker id whose details get updated.
 */
package norvilia.android.tsou.listener;

public interface UpdateWorkerListener {

  void OnClickUpdateWorker(Integer workerId);
}
