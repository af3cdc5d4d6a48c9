/*
 * Runnable template that keeps the TaskCounter raised while execute runs; a null pool gets a
 * private counter, so getCounter never returns null.
 */
package app.journal.task;

import androidx.annotation.NonNull;

/**
 * 日志组件中用到的异步任务
 *
 */
public abstract class JournalTask implements Runnable {

	private TaskCounter counter;

	public JournalTask(TaskCounter pool) {
		this.counter = pool;
		if (counter == null) {
			counter = new TaskCounter();
		}
	}

	@NonNull
	public TaskCounter getCounter() {
		return counter;
	}

	public abstract void execute();

	/**
	 * Default execution template of journal task.
	 */
	@Override
	public void run() {
		counter.increment();
		execute();
		counter.decrement();
	}
}
