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
    public void dispatchPrepared(PlayerEvent component) {
        for (PlayerStateListener listener : observers) {
            listener.onPrepared(component);
        }
    }

    public void dispatchSurfaceReady(PlayerEvent component) {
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
     * What and extra pass through unchanged to onInfo.
     */
    public void dispatchInfo(PlayerEvent component, int what, int extra) {
        for (PlayerStateListener listener : observers) {
            listener.onInfo(component, what, extra);
        }
    }

    public void dispatchSeekStarted(PlayerEvent component, int position) {
        for (PlayerStateListener listener : observers) {
            listener.onSeekStarted(component, position);
        }
    }

    // Called to indicate the completion of a seek operation
    public void dispatchSeekEnd(PlayerEvent component, int position) {
        for (PlayerStateListener listener : observers) {
            listener.onSeekCompleted(component, position);
        }
    }

    /**
     * Listeners receive this as onMediaReady, while dispatchPrepared goes to onPrepared.
     */
    public void dispatchMediaReady(PlayerEvent component) {
        for (PlayerStateListener listener : observers) {
            listener.onMediaReady(component);
        }
    }

    public void dispatchBufferingUpdate(PlayerEvent component, int percent) {
        for (PlayerStateListener listener : observers) {
            listener.onBufferingUpdate(component, percent);
        }
    }

    /**
     * Goes to the five-argument onVideoSizeChanged overload, not the width and height one.
     */
    public void dispatchVideoSizeChanged(PlayerEvent component, int width, int height, int sarNum, int sarDen) {
        for (PlayerStateListener listener : observers) {
            listener.onVideoSizeChanged(component, width, height, sarNum, sarDen);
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
