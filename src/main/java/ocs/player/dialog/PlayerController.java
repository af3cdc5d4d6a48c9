package ocs.player.dialog;

import app.config.LessonItem;
import app.player3.PlayerError;
import app.player.listener.ControlListener;

/**
 * Implemented by the player's control view; each method is abstract with no default, so an
 * implementation must cover every playback, progress, loading and visibility call.
 */
public interface PlayerController {
    void attachPlayerView(PlayerError playerError);

    ControlListener getControlViewListener();

    int getControllerProgress();

    void hide();

    boolean isControlBarShowing();

    void onBufferingUpdate(int i);

    void onCompletion();

    void onPause();

    void onPlay();

    void onStop();

    void reset();

    void seekTo(int i);

    void setControlViewListener(ControlListener controlListener);

    void setPageData(LessonItem lessonItem, int i, int i2);

    void setRuleEnabled(boolean z);

    void setSeekProgress(int i);

    void setTitle(String str);

    void show();

    void switchToPortrait();

    void toggle();

    void updatePageProgress(int i, int i2);

    void setPlayControlsEnabled(boolean z);

    void showLoading();

    void dismissLoading();

    void updateTimeDisplay(int i, int i2);
}
