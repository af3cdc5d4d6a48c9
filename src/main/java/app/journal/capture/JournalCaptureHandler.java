/*
 * Reads a serialized result out of an Intent on a thread that each instance starts for itself.
 * dispatch wraps the Intent and extra key in an IntentExtra message on a JournalHandler that
 * shares the given TaskCounter, so each pending result is counted until it has been handled. On
 * that thread the extra is read; onResult sees it first, then the ResultCallback, such as a
 * BaseJournalStoreHandler, which passes it on to storage.
 */
package app.journal.capture;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Message;

import app.journal.BaseJournalTaskHandler;
import app.journal.task.JournalHandler;
import app.journal.task.TaskCounter;

import java.io.Serializable;

/**
 * 日志数据收集回调接收器, Journal使用到的子任务需要继承这个基类
 *
 */
public abstract class JournalCaptureHandler<DATA extends Serializable> extends BaseJournalTaskHandler {

	private static final String TAG = "examplevendor:BaseJournalCaptureHandler";
	private volatile JournalHandler handler;
	private ResultCallback callback;

	public JournalCaptureHandler(TaskCounter pool, final ResultCallback callback) {
		super(pool);

		HandlerThread thread = new HandlerThread("journalHandler");
		thread.start();
		handler = new JournalHandler(pool, thread.getLooper()){
			@Override
			public void onMessage(Message msg) {
				IntentExtra intentExtra = (IntentExtra) msg.obj;
				// The code passed to dispatch travels in arg1 but is not read here; a missing
				// extra reaches onResult and the callback as null.
				Serializable result = intentExtra.intent.getSerializableExtra(intentExtra.extraKey);
				onResult((DATA) result);
				if (JournalCaptureHandler.this.callback != null) {
					JournalCaptureHandler.this.callback.deliver((DATA) result);
				}
			}
		};
		// Set after the handler exists, but the handler reads it only while handling a message,
		// which cannot happen before the constructor returns.
		this.callback = callback;
	}

	public abstract void onResult(DATA result);

	public void dispatch(int code, Intent intent, String extraKey) {
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = new IntentExtra(intent, extraKey);
		handler.sendMessage(msg);
	}

	/**
	 * Quits the looper of the handler thread.
	 */
	public void quit() {
		// Ends the thread started by the constructor.
		handler.quit();
	}

	public interface ResultCallback<T extends Serializable> {
		void deliver(T result);
	}

	public class IntentExtra {

		public Intent intent;
		public String extraKey;

		public IntentExtra(Intent intent, String extraKey) {
			this.intent = intent;
			this.extraKey = extraKey;
		}
	}
}
