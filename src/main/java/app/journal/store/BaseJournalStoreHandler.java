/*
 * Saves journal data handed on by a capture handler through its ResultCallback. deliver starts
 * saveAsync, which runs the subclass's persist against the JournalStorage through
 * JournalTasks.executeWithResult and then passes the data and persist's outcome to the
 * StoreCallback. The shared TaskCounter stays raised from scheduling until that callback step has
 * returned.
 */
package app.journal.store;

import app.journal.BaseJournalTaskHandler;
import app.journal.capture.JournalCaptureHandler;
import app.journal.task.JournalTasks;
import app.journal.task.TaskCounter;
import app.task.AsyncTask2;

import java.io.Serializable;

/**
 * 日志组件中保存数据所有类的基类
 *
 */
public abstract class BaseJournalStoreHandler<DATA extends Serializable> extends BaseJournalTaskHandler implements JournalCaptureHandler.ResultCallback<DATA> {

	private static final String TAG = "examplevendor:BaseJournalStoreHandler";
	private JournalStorage store;
	private StoreCallback callback;

	public BaseJournalStoreHandler(TaskCounter pool, JournalStorage store, final StoreCallback callback) {
		super(pool);
		this.store = store;
		this.callback = callback;
	}

	@Override
	public void deliver(final DATA result) {
		saveAsync(result);
	}

	public JournalStorage getStore() {
		return store;
	}

	public void saveAsync(final DATA data) {
		// Null data starts no task and changes no count, and onStored is never called for it.
		if (data != null) {
			JournalTasks.executeWithResult(getCounter(), new AsyncTask2<DATA, Boolean>(data) {
				@Override
				public Boolean onDoInBackground(DATA input) {
					// Uses the captured data, which is the same object passed in as the task
					// input.
					return persist(data, store);
				}

				@Override
				public void onPostExecuteForeground(final Boolean result) {
					if (callback != null) {
						callback.onStored(data, result);
					}
				}
			});
		}
	}

	/**
	 * to persist journal data into the given storage
	 */
	public abstract boolean persist(DATA data, JournalStorage store);

	/**
	 * 保存数据执行结束,无论保存成功与否
	 *
	 */
	public interface StoreCallback<T extends Serializable> {
		void onStored(T data, boolean isOk);
	}
}
