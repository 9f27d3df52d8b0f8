/*
 * No-argument callback that signals a task has finished and carries no result.
 */
package norvilia.android.tsou.task;

public interface TaskStateListener {
    public void onFinished();
}
