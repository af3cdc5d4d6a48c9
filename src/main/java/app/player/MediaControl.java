/*
 * Contract for a playback controller view: attach and anchor it, show or hide it, optionally with
 * a timeout, and bind it to a MediaPlayerControl.
 */
package app.player;

import android.view.View;

import com.mitalia.hjplayer.sdk.widget.media.AbsMediaController;

public interface MediaControl {
    void attachView(View view);

    void hide();

    boolean isShowing();

    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(AbsMediaController.MediaPlayerControl mediaPlayerControl);

    void show();

    void showWithTimeout(int timeout);
}
