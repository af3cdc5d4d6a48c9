/*
 * Moves journal capture off the caller: capture wraps the data and extras in a CaptureRecord,
 * sends it as a message to a HandlerWorker, and that worker's handleWorkMessage unpacks the record
 * and calls the subclass's onCapture.
 */
package app.journal.capture;

import android.content.Context;
import android.os.Message;

import app.task.HandlerWorker;

import java.io.Serializable;

/**
 * 负责日志数据的收集和封装
 *
 */
public abstract class JournalCapture<DATA extends Serializable, EXT> {

	private HandlerWorker worker;

	public void capture(final Context context, final DATA data, final EXT... extras) {
		// The worker is made on the first capture and kept; it holds that first call's context, so
		// every later message passes that context to onCapture instead of the one given later.
		if (worker == null) {
			worker = new HandlerWorker("journal_capture"){
				@Override
				public void handleWorkMessage(Message msg) {
					CaptureRecord record = (CaptureRecord) msg.obj;
					onCapture(context, (DATA) record.data, (EXT[]) record.extras);
				}
			};
		}
		Message msg = worker.obtainMessage();
		msg.obj = new CaptureRecord(data, extras);
		worker.sendMessage(msg);
	}

	public abstract void onCapture(final Context context, final DATA data, final EXT... extras);

	public class CaptureRecord {

		public Serializable data;
		public Object[] extras;

		public CaptureRecord(Serializable data, Object[] extras) {
			this.data = data;
			this.extras = extras;
		}
	}
}
