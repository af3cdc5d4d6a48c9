package com.quavivik.ocs.player.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.SurfaceView;

import app.media.AudioPlayer;
import app.media.BasePlayer;
import app.media.SurfaceMediaPlayer;

/**
 * The older player's media service, bound by its activity: it holds the lesson's one media file
 * (the audio track, or the video drawn into a surface the activity shows) whose position is the
 * lesson's timeline. Unbinding the last client releases the media.
 */
public class OCSPlayerAudioService extends Service {

    public class LocalBinder extends Binder {
        public OCSPlayerAudioService getService() {
            return OCSPlayerAudioService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private BasePlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        release();
        return super.onUnbind(intent);
    }

    /**
     * Opens the media; a video plays in a surface of the given context, which then also starts
     * the pages once the video is prepared. A player opened before is released first.
     */
    public void prepare(Context context, String mediaPath, boolean video, BasePlayer.CompletionCallback listener) {
        release();
        player = video ? new SurfaceMediaPlayer(context) : new AudioPlayer();
        player.setCompletionCallback(listener);
        player.setDataSource(mediaPath);
    }

    public void play() {
        if (player != null) {
            player.start();
        }
    }

    public void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(int position) {
        if (player != null) {
            player.seekTo(position);
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public int getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    /** The video's surface, or null for an audio lesson. */
    public SurfaceView getVideoView() {
        return player != null ? player.getSurfaceView() : null;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
