/*
 * Static helpers that run journal work through TaskScheduler2 while a TaskCounter counts it as
 * pending, from scheduling until the work, and any foreground or callback step, has finished. Null
 * tasks and null counters are tolerated.
 */
package app.journal.task;

import app.task.AsyncTask2;
import app.task.TaskScheduler2;

/**
 * Wrapper of {@link JournalTask}
 *
 */
public class JournalTasks {

	public static void runIfPresent(final JournalTask task) {
		if (task != null) {
			task.run();
		}
	}

	public static void runAsync(final JournalTask task) {
		if (task != null) {
			// Raised before scheduling so the count covers the wait; task.run adds its own
			// increment and decrement on top, so a running task counts twice.
			task.getCounter().increment();
		}
		TaskScheduler2.executeRunnable(new Runnable() {
			@Override
			public void run() {
				if (task != null) {
					task.run();
					task.getCounter().decrement();
				}
			}
		});
	}

	public static <IN, OUT> void executeWithResult(final TaskCounter counter, final AsyncTask2<IN, OUT> asyncTask) {
		if (counter != null) {
			counter.increment();
		}
		TaskScheduler2.executeTask(new AsyncTask2<IN, OUT>(asyncTask.mInput) {
			@Override
			public OUT onDoInBackground(IN in) {
				return asyncTask.workInBackground(in);
			}

			@Override
			public void onPostExecuteForeground(OUT out) {
				asyncTask.workInForeground(out);
				// The counter is lowered only after the wrapped task's workInForeground returns.
				if (counter != null) {
					counter.decrement();
				}
			}
		});
	}

	public static void runWithCallbacks(final TaskCounter counter, final Runnable task, final Runnable callback) {
		if (counter != null) {
			counter.increment();
		}
		TaskScheduler2.executeWithCallback(new Runnable() {
			@Override
			public void run() {
				if (task != null) {
					task.run();
				}
			}
		}, new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.run();
				}
				// The counter drops after the callback has run, not when the task itself finishes.
				if (counter != null) {
					counter.decrement();
				}
			}
		});
	}
}
