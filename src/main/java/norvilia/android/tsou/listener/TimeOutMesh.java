/*
 * No-argument callback that implementers run when timeOut is signalled.
 */
package norvilia.android.tsou.listener;

public interface TimeOutMesh {
	void timeOut();
}
