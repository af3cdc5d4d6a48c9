/*
 * Wraps an Android Handler so that a shared TaskCounter counts every message and runnable from the
 * moment it is sent or posted until it has been handled or removed. Messages are also counted per
 * what value in queuedMessages. Each post wraps the runnable in a wrapper, and queuedPosts keeps
 * those wrappers under the caller's runnable. Handled messages go through routeMessage to
 * onMessage, the hook that subclasses override. The counts stay right only while messages and
 * runnables are sent and removed through this class.
 */
package app.journal.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日志组件中用于记录指令执行的队列
 *
 */
public class JournalHandler {

	private Handler handler;
	private TaskCounter counter;
	/**
	 * Messages sent and not yet handled, by what, and the wrappers still queued for each posted
	 * runnable: removeMessages and removeCallbacks lower the count by what they drop.
	 */
	private final SparseIntArray queuedMessages = new SparseIntArray();
	/**
	 * Keyed by the caller's runnable; each post adds one wrapper, so a runnable posted twice has
	 * two entries in its list.
	 */
	private final Map<Runnable, List<Runnable>> queuedPosts = new HashMap<>();

	public JournalHandler(TaskCounter pool) {
		this(pool, null, null);
	}

	public JournalHandler(TaskCounter pool, Handler.Callback callback) {
		this(pool, null, callback);
	}

	public JournalHandler(TaskCounter pool, Looper looper) {
		this(pool, looper, null);
	}

	/**
	 * Every send and post raises the counter. It falls after onMessage returns or after the posted
	 * runnable finishes, or when removeMessages / removeCallbacks drops it, so getCount covers queued
	 * and running work.
	 */
	public JournalHandler(TaskCounter pool, Looper looper, Handler.Callback callback) {
		counter = pool;
		// Without a looper, new Handler(callback) binds to the calling thread's looper, as
		// Android's Handler does.
		if (looper != null) {
			handler = new Handler(looper, callback) {
				@Override
				public void handleMessage(Message msg) {
					routeMessage(JournalHandler.this, msg);
				}
			};
		} else {
			handler = new Handler(callback) {
				@Override
				public void handleMessage(Message msg) {
					routeMessage(JournalHandler.this, msg);
				}
			};
		}

		// A null pool gets a private counter, so increment and decrement never hit null.
		if (counter == null) {
			counter = new TaskCounter();
		}
	}

	/**
	 * Hook run for each handled message: on the looper thread for queued messages, or on the
	 * caller's thread for dispatch.
	 */
	public void onMessage(Message msg) {
		// Do nothing.
	}

	private static void routeMessage(JournalHandler handler, Message msg) {
		handler.handleAndRelease(msg);
	}

	/**
	 * The per-what count drops before onMessage, so a removeMessages call made during onMessage
	 * does not count this message again; the total drops only after onMessage, so running work
	 * still counts.
	 */
	private void handleAndRelease(Message msg) {
		countQueued(msg.what, -1);
		onMessage(msg);
		counter.decrement();
	}

	private static TaskCounter getCounter(JournalHandler handler) {
		return handler.counter;
	}

	/**
	 * SparseIntArray.get gives 0 for an unseen what, so a first send of what 5 stores 1. Two sends
	 * of what 3 and one handled give 1 + 1 - 1 = 1.
	 */
	private void countQueued(int what, int delta) {
		synchronized (queuedMessages) {
			queuedMessages.put(what, queuedMessages.get(what) + delta);
		}
	}

	/**
	 * The wrapper posted for a runnable: it runs the runnable and lowers the count, unless
	 * removeCallbacks has already taken it and lowered the count for it.
	 */
	private Runnable track(final Runnable runnable) {
		Runnable wrapper = new Runnable() {
			@Override
			public void run() {
				// Untracking before the runnable runs means a removeCallbacks during the run no
				// longer finds this wrapper and cannot lower the count a second time.
				boolean counted = untrack(runnable, this);
				runnable.run();
				if (counted) {
					getCounter(JournalHandler.this).decrement();
				}
			}
		};
		// The wrapper is recorded before the caller posts it, so even a wrapper that runs at once
		// finds itself in the list.
		synchronized (queuedPosts) {
			List<Runnable> wrappers = queuedPosts.get(runnable);
			if (wrappers == null) {
				wrappers = new ArrayList<>();
				queuedPosts.put(runnable, wrappers);
			}
			wrappers.add(wrapper);
		}
		return wrapper;
	}

	/**
	 * False when removeCallbacks has already taken the wrapper and lowered the count for it.
	 */
	private boolean untrack(Runnable runnable, Runnable wrapper) {
		synchronized (queuedPosts) {
			List<Runnable> wrappers = queuedPosts.get(runnable);
			// remove compares wrapper instances, so only this post's wrapper is taken out.
			if (wrappers == null || !wrappers.remove(wrapper)) {
				return false;
			}
			// Drops the emptied list so the map does not keep holding the runnable.
			if (wrappers.isEmpty()) {
				queuedPosts.remove(runnable);
			}
			return true;
		}
	}

	/**
	 * Handles the message at once on the calling thread instead of queueing it; the count is
	 * raised and then lowered again within this call.
	 */
	public void dispatch(Message msg) {
		counter.increment();
		countQueued(msg.what, 1);
		handler.dispatchMessage(msg);
	}

	/**
	 * Asks the Handler's queue directly, not the per-what counts.
	 */
	public boolean hasMessage(int what) {
		return handler.hasMessages(what);
	}

	public boolean hasMessageWith(int what, Object object) {
		return handler.hasMessages(what, object);
	}

	/**
	 * Messages obtained here target the inner Handler, so sending one with Message.sendToTarget
	 * skips the counting done by the send methods below.
	 */
	public Message obtainMessage() {
		return handler.obtainMessage();
	}

	public Message obtainMessage(int what){
		return handler.obtainMessage(what);
	}

	public Message obtainMessage(int what, int arg1, int arg2){
		return handler.obtainMessage(what, arg1, arg2);
	}

	public Message obtainMessage(int what, int arg1, int arg2, Object obj){
		return handler.obtainMessage(what, arg1, arg2, obj);
	}

	public Message obtainMessage(int what, Object obj){
		return handler.obtainMessage(what, obj);
	}

	public void post(final Runnable runnable) {
		// Counted before the wrapper is posted, so the count never reads low while the wrapper
		// waits in the queue.
		counter.increment();
		handler.post(track(runnable));
	}

	public void postAtFrontOfQueue(final Runnable runnable){
		counter.increment();
		handler.postAtFrontOfQueue(track(runnable));
	}

	public void postAtTime(final Runnable runnable, long uptimeMillis){
		counter.increment();
		handler.postAtTime(track(runnable), uptimeMillis);
	}

	public void postAtTimeWithToken(final Runnable runnable, Object token, long uptimeMillis){
		counter.increment();
		handler.postAtTime(track(runnable), token, uptimeMillis);
	}

	public void postDelayed(final Runnable runnable, long delayMillis){
		counter.increment();
		handler.postDelayed(track(runnable), delayMillis);
	}

	/**
	 * Drops every wrapper still queued for this runnable and lowers the count once for each; for
	 * example, posting r twice and then removing it gives two decrements. The map entry is taken
	 * out under the lock, so a wrapper running at the same moment finds itself gone and skips its
	 * own decrement.
	 */
	public void removeCallbacks(Runnable runnable){
		List<Runnable> wrappers;
		synchronized (queuedPosts) {
			wrappers = queuedPosts.remove(runnable);
		}
		if (wrappers != null) {
			for (Runnable wrapper : wrappers) {
				handler.removeCallbacks(wrapper);
				counter.decrement();
			}
		}
	}

	/**
	 * Lowers the total once per message recorded for this what; for example, three sends of what 7
	 * with one already handled give two decrements.
	 */
	public void removeMessages(int what){
		int removed;
		synchronized (queuedMessages) {
			handler.removeMessages(what);
			removed = queuedMessages.get(what);
			queuedMessages.delete(what);
		}
		for (int i = 0; i < removed; i++) {
			counter.decrement();
		}
	}

	public void sendEmptyMessage(int what){
		// Each send raises both the total and the per-what count before the Handler queues the
		// message.
		counter.increment();
		countQueued(what, 1);
		handler.sendEmptyMessage(what);
	}

	public void sendEmptyMessageAtTime(int what, long uptimeMillis){
		counter.increment();
		countQueued(what, 1);
		handler.sendEmptyMessageAtTime(what, uptimeMillis);
	}

	public void sendEmptyMessageDelayed(int what, long delayMillis){
		counter.increment();
		countQueued(what, 1);
		handler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendMessage(Message msg){
		counter.increment();
		countQueued(msg.what, 1);
		handler.sendMessage(msg);
	}

	public void sendMessageAtFront(Message msg){
		counter.increment();
		countQueued(msg.what, 1);
		handler.sendMessageAtFrontOfQueue(msg);
	}

	public void sendMessageAtTime(Message msg, long uptimeMillis){
		counter.increment();
		countQueued(msg.what, 1);
		handler.sendMessageAtTime(msg, uptimeMillis);
	}

	public void sendMessageDelayed(Message msg, long delayMillis) {
		counter.increment();
		countQueued(msg.what, 1);
		handler.sendMessageDelayed(msg, delayMillis);
	}

	public void quit() {
		// Stops whichever looper the inner Handler is bound to, which is the constructing thread's
		// looper when none was passed.
		handler.getLooper().quit();
	}
}
