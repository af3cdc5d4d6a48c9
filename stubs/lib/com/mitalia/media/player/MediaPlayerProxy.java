// Stand-in for the player SDK's (ijkplayer fork, not served by any registry) player wrapper: a
// player that passes every call to the one it wraps.
package com.mitalia.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.mitalia.media.player.misc.IMediaDataSource;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaPlayerProxy implements IMediaPlayer {
    protected final IMediaPlayer backEndMediaPlayer;

    public MediaPlayerProxy(IMediaPlayer backEndMediaPlayer) {
        this.backEndMediaPlayer = backEndMediaPlayer;
    }

    public IMediaPlayer getInternalMediaPlayer() {
        return backEndMediaPlayer;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        backEndMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(IMediaDataSource dataSource) {
        backEndMediaPlayer.setDataSource(dataSource);
    }

    @Override
    public void setDataSource(String params, ByteBuffer buffer, int capacity) throws IOException {
        backEndMediaPlayer.setDataSource(params, buffer, capacity);
    }

    @Override
    public void prepareAsync() {
        backEndMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        backEndMediaPlayer.start();
    }

    @Override
    public void pause() {
        backEndMediaPlayer.pause();
    }

    @Override
    public void stop() {
        backEndMediaPlayer.stop();
    }

    @Override
    public void reset() {
        backEndMediaPlayer.reset();
    }

    @Override
    public void release() {
        backEndMediaPlayer.release();
    }

    @Override
    public void seekTo(long msec) {
        backEndMediaPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return backEndMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return backEndMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return backEndMediaPlayer.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return backEndMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return backEndMediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoSarNum() {
        return backEndMediaPlayer.getVideoSarNum();
    }

    @Override
    public int getVideoSarDen() {
        return backEndMediaPlayer.getVideoSarDen();
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        backEndMediaPlayer.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        backEndMediaPlayer.setSurface(surface);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        backEndMediaPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setLooping(boolean looping) {
        backEndMediaPlayer.setLooping(looping);
    }

    @Override
    public void setSpeed(float speed) {
        backEndMediaPlayer.setSpeed(speed);
    }

    @Override
    public void setOption(int category, String name, long value) {
        backEndMediaPlayer.setOption(category, name, value);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        backEndMediaPlayer.setOnPreparedListener(listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        backEndMediaPlayer.setOnCompletionListener(listener);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        backEndMediaPlayer.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        backEndMediaPlayer.setOnSeekCompleteListener(listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        backEndMediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        backEndMediaPlayer.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        backEndMediaPlayer.setOnInfoListener(listener);
    }
}
