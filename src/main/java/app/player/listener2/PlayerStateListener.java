/*
 * Adds size, stop and media-ready callbacks, all of which PlayerStateDispatcher sends, to the
 * listener it extends.
 */
package app.player.listener2;

import app.player.media.PlayerEvent;

/**
 * 播放器控件状态
 */
public interface PlayerStateListener extends app.player.listener.PlayerStateListener {
    void onVideoSizeChanged(int width, int height);

    void onMediaSizeChanged(int width, int height);

    void onStop();

    void onMediaReady(PlayerEvent component);
}
