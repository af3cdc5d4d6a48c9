/*
 * Plays one audio source with Android MediaPlayer and reports start, stop, prepare, seek,
 * completion and error to an AudioVideoView.PlaybackListener. toggle or reload builds the player,
 * sets the source and prepares it asynchronously; onPrepared then starts playback through toggle.
 * preparing marks an async prepare in flight, and prepared gates duration, isPlaying, pause and
 * rewind. canceled records a stop request made before preparation ended.
 */
package app.player.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import app.util.Logger;

import java.io.IOException;

/**
 * 音频播放器
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    private String dataSource;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean preparing;
    /**
     * Set by pause or rewind while unprepared, and by stop in every case. onPrepared and
     * onSeekComplete consume it by rewinding and clearing it.
     */
    private boolean canceled;
    private AudioVideoView.PlaybackListener listener;

    public AudioPlayer(String source) {
        this.dataSource = source;
    }

    /**
     * Releases any previous MediaPlayer before replacing it, then registers this object for every
     * callback and starts an async prepare.
     */
    private void createPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        prepare();
    }

    /**
     * preparing is set before the calls so that isPreparing reports true at once. Only IOException
     * is caught here; it becomes a listener error and clears preparing.
     */
    private void prepare() {
        try {
            preparing = true;
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            preparing = false;
            if (listener != null) {
                listener.onError(e.toString());
            }
        }
    }

    public int currentPosition() {
        int current = 0;
        try {
            if (mediaPlayer != null) {
                current = mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return current;
    }

    /**
     * Asks MediaPlayer only once prepared; otherwise, or if the call throws, returns 0.
     */
    public int duration() {
        int duration = 0;
        try {
            if (mediaPlayer != null && prepared) {
                duration = mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }

    public boolean isPlaying() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.isPlaying();
        } else {
            return false;
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isPreparing() {
        return preparing;
    }

    /**
     * Pauses a running player and reports onStop. When not yet prepared, it sets canceled so the
     * pending prepare ends rewound and paused instead of playing.
     */
    public void pause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                if (listener != null) {
                    listener.onStop();
                }
            }
        } else {
            canceled = true;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prepared = false;
    }

    public void rewind() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.seekTo(0);
        } else {
            canceled = true;
        }
    }

    /**
     * Clears prepared and canceled so that the following prepare ends in playback. An existing
     * player is reset to idle, which setDataSource requires, rather than recreated. Any exception
     * is reported to the listener.
     */
    public void reload() {
        prepared = false;
        canceled = false;
        try {
            if (this.mediaPlayer == null) {
                createPlayer();
            } else {
                mediaPlayer.reset();
                prepare();
            }
        } catch (Exception e) {
            e.printStackTrace();
            preparing = false;
            if (listener != null) {
                listener.onError(e.toString());
            }
        }
    }

    public void seekTo(int progress) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setListener(AudioVideoView.PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Three-way switch. When unprepared, it builds and prepares a new player, and playback begins
     * in onPrepared. When playing, it stops; a stopped MediaPlayer must be prepared again, hence
     * prepared=false. Otherwise it starts. Clearing canceled first lets a toggle override an
     * earlier pause.
     */
    public void toggle() {
        canceled = false;
        if (!prepared) {
            createPlayer();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            prepared = false;
            if (listener != null) {
                listener.onStop();
            }
        } else {
            mediaPlayer.start();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        prepared = false;
        if (listener != null) {
            listener.onCompletion();
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
     * the what code is passed on as text.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("onError:" + what + "--" + extra);
        prepared = false;
        preparing = false;
        if (listener != null) {
            listener.onError(what + "");
        }
        return true;
    }

    /**
     * Skips a callback that arrives after release nulled the player. With canceled set, it rewinds
     * and stays stopped at 0. Otherwise it reports onPrepared and calls toggle, which now sees a
     * prepared, idle player and starts it.
     */
    @Override
    public void onPrepared(MediaPlayer mSubMediaPlayer) {
        preparing = false;
        if (mediaPlayer == null) {
            return;
        }
        prepared = true;
        Logger.log("----mCanceled:" + canceled);
        if (canceled) {
            rewind();
            canceled = false;
        } else {
            if (listener != null) {
                listener.onPrepared();
            }
            toggle();
        }
    }

    /**
     * A cancel raised during a seek is applied here by rewinding. The listener hears
     * onSeekComplete either way.
     */
    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (canceled) {
            rewind();
            canceled = false;
        }
        if (listener != null) {
            listener.onSeekComplete();
        }
    }

    /**
     * Stops only a playing player but always clears prepared and preparing and sets canceled, so a
     * prepare still in flight rewinds rather than plays when it finishes.
     */
    public void stop() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    if (listener != null) {
                        listener.onStop();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        prepared = false;
        canceled = true;
        preparing = false;
    }
}
