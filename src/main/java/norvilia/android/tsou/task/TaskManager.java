/*
 * Lazily built singleton that runs Task objects on up to three threads, wrapping each in a Job.
 * Tasks arriving while all three threads are busy wait in a queue ordered by Task priority; idle
 * threads exit after 30 seconds.
 */
package norvilia.android.tsou.task;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager {

	private static TaskManager instance;
	private final ThreadPoolExecutor executor;

	private TaskManager() {
		executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(11, new Comparator<Runnable>() {
					@Override
					public int compare(Runnable a, Runnable b) {
						// Higher priority first: a=5, b=1 gives -4, so a leaves the queue before
						// b.
						return ((Job) b).task.getPriority() - ((Job) a).task.getPriority();
					}
				}));
		executor.allowCoreThreadTimeOut(true);
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	public void submit(Task task) {
		executor.execute(new Job(task));
	}

	private static class Job implements Runnable {
		final Task task;

		Job(Task task) {
			this.task = task;
		}

		@Override
		public void run() {
			task.doTask();
		}
	}
}
