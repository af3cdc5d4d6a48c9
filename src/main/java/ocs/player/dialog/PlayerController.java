/*
 * Declares what a player control view must offer. It takes a PlayerError through attachPlayerView,
 * receives play, pause, stop, buffering and completion events, takes page data, progress, time and
 * orientation updates, and shows or hides itself and a loading state. It also exposes its progress
 * and its ControlListener.
 */
package ocs.player.dialog;

import app.config.LessonItem;
import app.player3.PlayerError;
import app.player.listener.ControlListener;

public interface PlayerController {
    void attachPlayerView(PlayerError playerError);

    ControlListener getControlViewListener();

    int getControllerProgress();

    void hide();

    boolean isControlBarShowing();

    void onBufferingUpdate(int percent);

    void onCompletion();

    void onPause();

    void onPlay();

    void onStop();

    void reset();

    void seekTo(int progress);

    void setControlViewListener(ControlListener controlListener);

    void setPageData(LessonItem lessonItem, int position, int duration);

    void setRuleEnabled(boolean enabled);

    void applyOrientation(int orientation);

    void setTitle(String title);

    void show();

    void switchToPortrait();

    void toggle();

    void updatePageProgress(int index, int progress);

    void setPlayControlsEnabled(boolean enabled);

    void showLoading();

    void dismissLoading();

    void updateTimeDisplay(int currentTime, int playTime);
}
