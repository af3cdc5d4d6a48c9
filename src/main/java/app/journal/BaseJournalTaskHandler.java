/*
 * Base class for journal task handlers that keeps the TaskCounter given at construction, which may
 * be null, and returns it from getCounter.
 */
package app.journal;

import app.journal.task.TaskCounter;

/**
 * 日志组件的任务基类
 *
 */
public abstract class BaseJournalTaskHandler {

	private static final String TAG = "BaseJournalTaskHandler";
	private TaskCounter counter;

	public BaseJournalTaskHandler(TaskCounter pool) {
		this.counter = pool;
	}

	public TaskCounter getCounter() {
		return counter;
	}
}
