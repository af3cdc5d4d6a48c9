/*
 * Last step of the capture, store and result chain: as a store handler's StoreCallback it receives
 * onStored and then reports the fixed JournalResult given at construction to onComplete.
 * notifySuccess and notifyFailure forward their arguments to the optional ResultListener.
 */
package app.journal.result;

import app.journal.BaseJournalTaskHandler;
import app.journal.store.BaseJournalStoreHandler;
import app.journal.task.TaskCounter;

import java.io.Serializable;

/**
 * 日志组件中请求结果处理器类的基类
 *
 */
public abstract class JournalResultHandler<DATA extends Serializable> extends BaseJournalTaskHandler implements BaseJournalStoreHandler.StoreCallback<DATA> {


	private JournalResult result;
	private ResultListener listener;

	public JournalResultHandler(TaskCounter pool, JournalResult result, ResultListener listener) {
		super(pool);
		this.result = result;
		this.listener = listener;
	}

	/**
	 * 数据保存完毕回调, 此时认为客户端业务方法已经执行结束
	 *
	 * @param isOk 数据保存是否成功
	 */
	@Override
	public void onStored(final DATA data, final boolean isOk) {
		// Both data and isOk are ignored, so onComplete gets the same result whether saving worked
		// or not.
		complete();
	}

	public JournalResult getResult() {
		return result;
	}

	public <T extends Serializable, R> void notifySuccess(int journalId, T data, R orig) {
		// With no listener set, the notification is dropped and nothing else happens.
		if (listener != null) {
			listener.onSuccess(journalId, data, orig);
		}
	}

	public <T extends Serializable, R> void notifyFailure(int journalId, T data, R orig) {
		if (listener != null) {
			listener.onFailure(journalId, data, orig);
		}
	}

	public void complete() {
		onComplete(result);
	}

	public abstract void onComplete(final JournalResult result);

	/**
	 * Result listener of journal.
	 */
	public interface ResultListener<T extends Serializable, RESULT> {

		void onSuccess(int journalId, T data, RESULT result);

		void onFailure(int journalId, T data, RESULT result);
	}
}
