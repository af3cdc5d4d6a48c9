package app.player.listener2;

import app.player3.PlayerError;
import app.player.media.PlayerEvent;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放器控件状态变化
 */
public class PlayerStateDispatcher extends ObserverList<PlayerStateListener> {
    /**
     * Created lazily; later calls return the same instance.
     */
    private static PlayerStateDispatcher instance = null;

    private PlayerStateDispatcher() {
        // A listener may leave while it is told: a page the tick or a seek turns away from
        // releases its video mark view, which stops listening.
        observers = new CopyOnWriteArrayList<>();
    }

    public static PlayerStateDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayerStateDispatcher();
        }
        return instance;
    }

    // 准备完成
    public void dispatchReady(PlayerEvent component) {
        for (PlayerStateListener listener : observers) {
            listener.onPrepared(component);
        }
    }

    /**
     * Listeners receive this as onSurfaceReady.
     */
    public void dispatchStart(PlayerEvent component) {
        for (PlayerStateListener listener : observers) {
            listener.onSurfaceReady(component);
        }
    }

    // 暂停
    public void dispatchPause() {
        for (PlayerStateListener listener : observers) {
            listener.onPause();
        }
    }

    // 停止
    public void dispatchStop() {
        for (PlayerStateListener listener : observers) {
            listener.onStop();
        }
    }

    /**
     * Percent and index pass through unchanged to onInfo.
     */
    public void dispatchProgress(PlayerEvent component, int percent, int index) {
        for (PlayerStateListener listener : observers) {
            listener.onInfo(component, percent, index);
        }
    }

    /**
     * Listeners receive this as onSeekStarted, with percent passed as the type argument.
     */
    public void dispatchBuffering(PlayerEvent component, int percent) {
        for (PlayerStateListener listener : observers) {
            listener.onSeekStarted(component, percent);
        }
    }

    // Called to indicate the completion of a seek operation
    public void dispatchSeekEnd(PlayerEvent component, int position) {
        for (PlayerStateListener listener : observers) {
            listener.onSeekCompleted(component, position);
        }
    }

    /**
     * Listeners receive this as onMediaReady, while dispatchReady goes to onPrepared.
     */
    public void dispatchPrepared(PlayerEvent component) {
        for (PlayerStateListener listener : observers) {
            listener.onMediaReady(component);
        }
    }

    /**
     * Listeners receive this as onBufferingUpdate, with position passed as the percent argument.
     */
    public void dispatchSeekStart(PlayerEvent component, int position) {
        for (PlayerStateListener listener : observers) {
            listener.onBufferingUpdate(component, position);
        }
    }

    /**
     * Goes to the five-argument onVideoSizeChanged overload, not the width and height one.
     */
    public void dispatchMetadata(PlayerEvent component, int id, int queueNumber, int vendorId, int productId) {
        for (PlayerStateListener listener : observers) {
            listener.onVideoSizeChanged(component, id, queueNumber, vendorId, productId);
        }
    }

    // Called to indicate playback errors
    public void dispatchError(PlayerError error) {
        // The boolean each listener returns is not used here.
        for (PlayerStateListener listener : observers) {
            listener.onError(error);
        }
    }

    // Called to indicate the completion of playback
    public void dispatchCompletion() {
        for (PlayerStateListener listener : observers) {
            listener.onCompletion();
        }
    }

    // 宽高变化
    public void dispatchMediaSizeChanged(int width, int height) {
        for (PlayerStateListener listener : observers) {
            listener.onMediaSizeChanged(width, height);
        }
    }

    /**
     * Goes to the width and height overload of onVideoSizeChanged.
     */
    public void dispatchVideoSizeChanged(int width, int height) {
        for (PlayerStateListener listener : observers) {
            listener.onVideoSizeChanged(width, height);
        }
    }
}
