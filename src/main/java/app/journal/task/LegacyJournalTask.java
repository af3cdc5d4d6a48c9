package app.journal.task;

/**
 * 日志组件中用到的异步任务, 传统版本, 应该改为 {@link JournalTask}
 *
 */
@Deprecated
public abstract class LegacyJournalTask extends JournalTask {

	public LegacyJournalTask(TaskCounter pool) {
		super(pool);
	}

	/*
	 * Decreases the task count; run() does not do it by itself.
	 */
	public void release() {
		getCounter().decrement();
	}

	@Override
	public void run() {
		// Raises the count and leaves it raised; the owner must call release() once per run.
		getCounter().increment();
		execute();
	}
}
