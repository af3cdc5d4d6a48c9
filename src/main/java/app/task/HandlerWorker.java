/*
 * Owns a dedicated HandlerThread and a Handler bound to its looper, and forwards the usual send,
 * post, remove and obtain operations to that Handler so the work runs on the background thread.
 * Subclasses override handleWorkMessage to process messages and onLooperReady for setup on that
 * thread. The thread starts in the constructor and runs until quit.
 */
package app.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

public class HandlerWorker {

    private static final String DEFAULT_THREAD_NAME = "work_thread_handler_default";

    /**
     * uptimeMillis uses the SystemClock.uptimeMillis clock, not wall time. The Handler's boolean
     * result is not returned, so callers can't tell whether the message was queued.
     */
    public void sendMessageAtTime(Message msg, long uptimeMillis) {
        handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        handler.sendMessageDelayed(msg, delayMillis);
    }

    private HandlerThread handlerThread;
    private Handler handler;

    public HandlerWorker() {
        this(DEFAULT_THREAD_NAME);
    }

    /**
     * A null or empty name falls back to the default thread name.
     */
    public HandlerWorker(String threadName) {
        if (TextUtils.isEmpty(threadName)) {
            threadName = DEFAULT_THREAD_NAME;
        }
        // onLooperPrepared runs on the new thread just before its loop starts. So onLooperReady
        // runs there, and it can run before this constructor, or a subclass constructor, has
        // finished.
        handlerThread = new HandlerThread(threadName) {
            @Override
            protected void onLooperPrepared() {
                onLooperReady();
            }
        };
        handlerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // built on a ready looper.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the worker thread for messages that carry no callback; Runnables given
                // to post bypass it.
                handleWorkMessage(msg);
            }
        };
    }

    public void onLooperReady() {
    }

    public void handleWorkMessage(Message msg) {
    }

    /**
     * HandlerThread.quit stops the looper and drops messages still queued, including delayed ones.
     * Later sends and posts are not delivered, and this worker can't be started again.
     */
    public void quit() {
        handlerThread.quit();
    }

    /**
     * Handles the message at once on the calling thread, not the worker thread, and skips the
     * queue.
     */
    public void dispatchMessage(Message msg) {
        handler.dispatchMessage(msg);
    }

    public boolean hasMessageWhat(int what) {
        return handler.hasMessages(what);
    }

    public boolean hasMessageWhatWithObj(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    /**
     * Obtained messages target this handler, so sendToTarget queues them on the worker thread.
     */
    public Message obtainMessage() {
        return handler.obtainMessage();
    }

    public Message obtainMessageWhat(int what) {
        return handler.obtainMessage(what);
    }

    public Message obtainMessageWithArgs(int what, int arg1, int arg2) {
        return handler.obtainMessage(what, arg1, arg2);
    }

    public Message obtainMessageWithArgsObj(int what, int arg1, int arg2, Object obj) {
        return handler.obtainMessage(what, arg1, arg2, obj);
    }

    public Message obtainMessageWithObj(int what, Object object) {
        return handler.obtainMessage(what, object);
    }

    public void post(Runnable r) {
        handler.post(r);
    }

    public void postAtFrontOfQueue(Runnable r) {
        handler.postAtFrontOfQueue(r);
    }

    public void postAtTime(Runnable r, long uptimeMillis) {
        handler.postAtTime(r, uptimeMillis);
    }

    public void postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
        handler.postAtTime(r, token, uptimeMillis);
    }

    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }

    /**
     * A null token removes every pending callback and message.
     */
    public void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public void removeCallbacks(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void removeCallbacksWithToken(Runnable r, Object token) {
        handler.removeCallbacks(r, token);
    }

    public void removeMessagesWhat(int what) {
        handler.removeMessages(what);
    }

    public void removeMessagesWhatWithObj(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public void sendEmptyMessage(int what) {
        handler.sendEmptyMessage(what);
    }

    public void sendEmptyMessageAtTime(int what,long uptimeMillis) {
        handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public void sendEmptyMessageDelayed(int what,long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void sendMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public void sendMessageAtFrontOfQueue(Message msg) {
        handler.sendMessageAtFrontOfQueue(msg);
    }
}
