/*
 * Concrete controller that inflates hj_media_controller, binds its pause, fullscreen, time and
 * progress views, and maps the MediaControl interface onto AbsMediaController. setAnchorView
 * forwards to setAnchor, setMediaPlayer stores the player callbacks, and attachView does nothing.
 */
package com.mitalia.hjplayer.sdk.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.mitalia.hjplayer.sdk.R;

import app.player.MediaControl;

public class HJMediaController extends AbsMediaController implements MediaControl {

    public HJMediaController(Context context) {
        super(context);
    }

    public HJMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HJMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getControllerResId() {
        return R.layout.hj_media_controller;
    }

    @Override
    public void bindViews(View controllerView) {
        this.pauseButton = controllerView.findViewById(R.id.pause);
        this.fullScreenButton = controllerView.findViewById(R.id.fullscreen);
        this.currentTimeView = controllerView.findViewById(R.id.current);
        this.durationView = controllerView.findViewById(R.id.total);
        // The cast requires the layout's progress view to be a SeekBar, or a ClassCastException is
        // thrown. Being a SeekBar is also what gives it drag-to-seek in attachListeners.
        this.progressBar = (SeekBar) controllerView.findViewById(R.id.progress);
    }

    @Override
    public void attachView(View anchor) {

    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchor(view);
    }

    @Override
    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    ////////////////// MediaControl ///////////////////////////
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showWithTimeout(int timeOut) {
        // Always applies the default 5 s timeout, whatever timeOut is passed.
        super.show();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
