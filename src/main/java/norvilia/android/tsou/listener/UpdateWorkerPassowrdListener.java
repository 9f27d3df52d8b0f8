/*
 * Callback that hands implementers the boxed worker id whose password is changed.
 */
package norvilia.android.tsou.listener;

public interface UpdateWorkerPassowrdListener {

	void OnClickUpdatePassword(Integer workerId);
}
