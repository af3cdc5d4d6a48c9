package app.jsbridge.media;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays one audio source at a time for the bridge's file_startPlay / pausePlay / stopPlay:
 * a local file or a URL; playing the same source again pauses or resumes it.
 */
public class MediaPlayerHelper {

    public interface MediaPlayerErrorListener {
        void onError(int what, int extra);
    }

    /**
     * Error codes given to MediaPlayerErrorListener (the page shows a message for each).
     */
    public static final int ERROR_MEDIA_INVALID = 0;
    public static final int ERROR_MEDIA_NOT_EXIST = 1;
    public static final int ERROR_PATH_INVALID = 2;
    public static final int ERROR_URL_INVALID = 3;
    public static final int ERROR_NETWORK = 4;
    public static final int ERROR_UNKNOWN = 5;

    private static MediaPlayerHelper sInstance;

    private MediaPlayer mPlayer;
    private String mSource;

    private MediaPlayerHelper() {
    }

    public static synchronized MediaPlayerHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MediaPlayerHelper();
        }
        return sInstance;
    }

    /**
     * Whether this source is the one loaded (playing or paused).
     */
    public synchronized boolean isPlaying(String source) {
        return mPlayer != null && source != null && source.equals(mSource);
    }

    public synchronized void togglePlay() {
        if (mPlayer == null) {
            return;
        }
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    public void playFile(File file, MediaPlayer.OnPreparedListener preparedListener,
                         MediaPlayer.OnCompletionListener completionListener, MediaPlayerErrorListener errorListener) {
        if (file == null || file.getPath().isEmpty()) {
            fail(errorListener, ERROR_PATH_INVALID);
        } else if (!file.isFile()) {
            fail(errorListener, ERROR_MEDIA_NOT_EXIST);
        } else {
            play(file.getAbsolutePath(), preparedListener, completionListener, errorListener);
        }
    }

    public void playUrl(String url, MediaPlayer.OnPreparedListener preparedListener,
                        MediaPlayer.OnCompletionListener completionListener, MediaPlayerErrorListener errorListener) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            fail(errorListener, ERROR_URL_INVALID);
        } else {
            play(url, preparedListener, completionListener, errorListener);
        }
    }

    private static void fail(MediaPlayerErrorListener errorListener, int code) {
        if (errorListener != null) {
            errorListener.onError(code, 0);
        }
    }

    private synchronized void play(String source, final MediaPlayer.OnPreparedListener preparedListener,
                                   MediaPlayer.OnCompletionListener completionListener,
                                   final MediaPlayerErrorListener errorListener) {
        release();
        final MediaPlayer player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        player.setOnCompletionListener(completionListener);
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                boolean network = extra == MediaPlayer.MEDIA_ERROR_IO || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT;
                boolean invalid = extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED;
                synchronized (MediaPlayerHelper.this) {
                    if (mPlayer == mp) {
                        release();
                    }
                }
                fail(errorListener, network ? ERROR_NETWORK : invalid ? ERROR_MEDIA_INVALID : ERROR_UNKNOWN);
                return true;
            }
        });
        try {
            player.setDataSource(source);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            player.release();
            fail(errorListener, ERROR_MEDIA_INVALID);
            return;
        }
        mPlayer = player;
        mSource = source;
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException ignored) {
                // not prepared yet
            }
        }
        release();
    }

    public synchronized void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mSource = null;
        }
    }
}
