package app.journal.task;

/**
 * 日志组件中异步任务计数器
 *
 */
public class TaskCounter {

	private volatile int count;

	public synchronized void increment() {
		count++;
	}

	/**
	 * Same as {@link #decrement()}.
	 */
	@Deprecated
	public void release() {
		decrement();
	}

	public synchronized void decrement() {
		// There is no lower bound; unmatched decrements make the count negative.
		count--;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Same as {@link #increment()}.
	 */
	@Deprecated
	public void acquire() {
		increment();
	}
}
