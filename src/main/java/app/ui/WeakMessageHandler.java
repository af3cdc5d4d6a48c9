/*
 * Handler that forwards each message to a callback held only through a weak reference, so the
 * callback can be collected while messages are still queued. Messages that arrive after that are
 * dropped. The no-argument Handler constructor binds it to the constructing thread's Looper.
 */
package app.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用handler，避免内存泄漏
 *
 *
 */
public class WeakMessageHandler extends Handler {

    public WeakReference<MessageCallback> listenerRef = null;

    /**
     * 构造器
     *
     * @param callback 用于外部处理handle的回调
     */
    public WeakMessageHandler(MessageCallback callback) {
        listenerRef = new WeakReference<MessageCallback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageCallback listener = listenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    /**
     * 消息回调接口
     *
     *
     */
    public interface MessageCallback {
        public void onMessage(Message msg);
    }
}
