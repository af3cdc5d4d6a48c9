/*
 * Wraps one Android MediaPlayer for a url and registers itself as the completion, error and
 * buffering listener. Construction creates the player and prepares it synchronously. start always
 * resets and re-prepares an existing player before playing, so each call begins at the start of
 * the url. release nulls the player, after which start or restart build a new one. Errors tear the
 * player down and rebuild it for the same url, and completion is forwarded to an optional
 * AudioVideoView.CompletionListener.
 */
package app.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavivik.ocs.player.ui.ele.AudioVideoView;

import java.io.IOException;

/**
 * 流播放器
 */
public class StreamPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {


    private String url;

    private MediaPlayer mediaPlayer;

    private AudioVideoView.CompletionListener listener;

    public StreamPlayer(String url) {
        this.url = url;
        initPlayer();
    }

    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        prepareSource();
    }

    /**
     * MediaPlayer.prepare is synchronous and blocks the calling thread until the source is ready.
     * An IOException is only printed, which leaves the player unprepared.
     */
    private void prepareSource() {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepare();
        }
        catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public int getCurrentPosition() {
        int currentPosition = 0;
        try {
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {// 有可能MediaPlayer已经被释放
            e.printStackTrace();
        }
        return currentPosition;
    }

    public int getDuration() {
        int duration = 0;
        try {
            if (mediaPlayer != null) {
                duration = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }


    public boolean isPlaying() {
        if (mediaPlayer != null) return mediaPlayer.isPlaying();
        return false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                // Resets before releasing. Nulling the field afterwards lets the getters return 0
                // and lets start or restart rebuild the player.
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An existing player is reset and re-prepared on every call, so even a paused stream plays
     * again from the beginning. Any exception, including one from a failed prepare, is swallowed
     * without output.
     */
    public void start() {
        try {
            if (mediaPlayer == null) {
                initPlayer();
            } else {
                mediaPlayer.reset();
                prepareSource();
            }
            mediaPlayer.start();
        } catch (Exception ex) {
        }
    }

    public void seekTo(int sec) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(sec);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the url. It takes effect the next time the source is prepared, by start, restart
     * or error recovery.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(AudioVideoView.CompletionListener listener) {
        this.listener = listener;
    }


    /**
     * While playing, the player is stopped, reset and re-prepared before starting from the
     * beginning. If the player exists but is not playing, it is simply started again, and if it
     * was released a fresh one is built. Unlike start, exceptions here propagate to the caller.
     */
    public void restart() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                prepareSource();
            }
        } else {
            initPlayer();
        }
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) listener.onCompletion();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Releases the failed player, then builds and prepares a new player for the same url.
        release();
        initPlayer();
        // Returning true marks the error as handled, so MediaPlayer does not follow it with a
        // completion callback.
        return true;
    }

    /**
     * Buffering progress is ignored.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
