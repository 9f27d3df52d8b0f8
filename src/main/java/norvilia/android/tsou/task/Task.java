package norvilia.android.tsou.task;

/** Background job run by TaskManager; a higher priority is taken from the queue first. */
public abstract class Task {

	public static final int TASK_PRIORITY_LOW = 1;
	public static final int TASK_PRIORITY_NORMAL = 5;

	private final int priority;

	public Task(int priority) {
		this.priority = priority;
	}

	public int getPriority() {
		return priority;
	}

	/**
	 * Called on one of TaskManager's worker threads, not the UI thread.
	 */
	protected abstract void doTask();
}
