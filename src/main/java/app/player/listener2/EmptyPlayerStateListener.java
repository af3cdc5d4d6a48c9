/*
 * PlayerStateListener whose callbacks all do nothing, so a subclass, such as the anonymous one
 * VideoPlayer builds, overrides only the events it cares about.
 */
package app.player.listener2;

import app.player3.PlayerError;
import app.player.media.PlayerEvent;

/**
 * 播放状态空实现
 */
public class EmptyPlayerStateListener implements PlayerStateListener {
    /**
     * Both onVideoSizeChanged overloads are empty here; PlayerStateDispatcher has a dispatch
     * method for each of them.
     */
    @Override
    public void onVideoSizeChanged(PlayerEvent component, int width, int height, int sarNum, int sarDen) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Returns false for every error; a subclass that acts on errors overrides this and chooses its
     * own result.
     */
    @Override
    public boolean onError(PlayerError error) {
        return false;
    }

    @Override
    public void onMediaSizeChanged(int width, int height) {

    }

    @Override
    public void onSeekCompleted(PlayerEvent mediaPlayer, int where) {

    }

    @Override
    public void onSeekStarted(PlayerEvent component, int where) {

    }

    @Override
    public void onInfo(PlayerEvent component, int what, int extra) {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPrepared(PlayerEvent component) {

    }

    @Override
    public void onMediaReady(PlayerEvent component) {

    }

    @Override
    public void onSurfaceReady(PlayerEvent component) {

    }

    @Override
    public void onBufferingUpdate(PlayerEvent component, int percent) {
    }
}
