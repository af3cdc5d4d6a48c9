/*
 * Single shared ObserverList that sends each playback position, unchanged, and a buffering-start
 * signal to every ProgressListener, in the order the listeners were added.
 */
package app.player.listener2;

/**
 * 播放进度管理
 */
public class ProgressDispatcher extends ObserverList<ProgressListener> {
    private static ProgressDispatcher instance = null;

    public static ProgressDispatcher getInstance() {
        if (instance == null) {
            instance = new ProgressDispatcher();
        }
        return instance;
    }

    public void dispatchProgress(int position) {
        for (ProgressListener listener : observers) {
            listener.onProgress(position);
        }
    }

    public void dispatchBufferStart() {
        for (ProgressListener listener : observers) {
            listener.onBufferStart();
        }
    }
}
