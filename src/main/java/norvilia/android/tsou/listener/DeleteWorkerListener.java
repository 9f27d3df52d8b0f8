/*
 * Callback that hands implementers the boxed worker id to delete.
 */
package norvilia.android.tsou.listener;

public interface DeleteWorkerListener {

	void OnClickDeleteWorker(Integer workerId);
}
