/*
 * Plays a video through an OcsMediaPlayer built with setShortMedia(true), renders it into a
 * TextureRenderView, and relays engine events to an AudioVideoView.PlaybackListener. The engine
 * and render view exist from construction until release. start prepares lazily, and the engine's
 * prepared callback calls start again to play. Flags shared between the public methods and the
 * engine listener carry the state: preparing, prepared, and the pair completed and seekCompleted.
 */
package app.player.media;

import android.content.Context;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.quavivik.ocs.playv5.media.TextureRenderView;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

import app.media.BasePlayer;
import app.player3.PlayerError;
import app.player.listener2.EmptyPlayerStateListener;

/**
 * 视频播放器
 */
public class VideoPlayer extends BasePlayer {
    private Context context;
    private OcsMediaPlayer engine = null;
    private TextureRenderView renderView = null;
    private boolean prepared;
    private boolean completed;
    /**
     * Set when a seek finishes and cleared on completion. After the media ends, a later seek stops
     * start from jumping back to 0.
     */
    private boolean seekCompleted;
    private boolean preparing;
    private AudioVideoView.PlaybackListener listener;
    private String dataSource;

    @Override
    public int getCurrentPosition() {
        if (this.engine != null) {
            return this.engine.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * Reports 0 until the engine's prepared callback fires, which also disables the end clamp in
     * seekTo.
     */
    @Override
    public int getDuration() {
        if (prepared && this.engine != null) {
            return this.engine.getDuration();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = this.engine != null && this.engine.isPlaying();
        } catch (IllegalStateException e) {
        }
        return isPlaying;
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            this.engine.pause();
        }
    }

    /**
     * Clears all four flags and detaches the surface callback and the engine's display before
     * releasing the engine. A later start builds a new engine and render view.
     */
    @Override
    public void release() {
        prepared = false;
        preparing = false;
        completed = false;
        seekCompleted = false;
        if (this.renderView != null) {
            this.renderView.removeCallback(this.surfaceListener);
            this.renderView = null;
        }
        if (this.engine != null) {
            this.engine.setDisplay(null);
            this.engine.release();
            this.engine = null;
        }
    }

    /**
     * A target at or past a known duration is pulled back two seconds, floored at 0. For example,
     * with duration 60000, pos 61000 seeks to 59000; with duration 1500, pos 1500 seeks to 0. With
     * duration 0, pos passes through unchanged.
     */
    @Override
    public void seekTo(int pos) {
        int duration = getDuration();
        if (duration > 0 && pos >= duration) {
            pos = Math.max(0, pos - (int) (2 * 1000L));
        }
        this.engine.seekTo(pos);
    }

    @Override
    public void setDataSource(String path) {
        this.dataSource = path;
    }

    /**
     * After an end with no seek since, it rewinds to 0 first. A prepared engine starts and reports
     * onStart. Otherwise the engine is rebuilt if released, given dataSource and prepared
     * asynchronously; exceptions on that path are only logged.
     */
    @Override
    public void start() {
        if (completed && !seekCompleted) {
            engine.seekTo(0);
        }
        completed = false;
        if (prepared) {
            engine.start();
            if (listener != null) {
                listener.onStart();
            }
        } else {
            try {
                if (engine == null) {
                    createEngine();
                }
                preparing = true;
                this.engine.setDataSource(dataSource);
                engine.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public TextureRenderView getRenderView() {
        return renderView;
    }

    public boolean isPreparing() {
        return preparing;
    }

    public void destroy() {
        release();
    }

    public void setListener(AudioVideoView.PlaybackListener listener) {
        this.listener = listener;
    }

    public VideoPlayer(Context context) {
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        createEngine();
    }

    /**
     * Builds the engine with an anonymous listener that turns engine events into flag updates and
     * PlaybackListener calls. It then creates a render view, sets its aspect ratio to 0 and
     * registers surfaceListener on it.
     */
    private void createEngine() {
        PlayerOptions componentPlayOptions = new PlayerOptions();
        componentPlayOptions.setShortMedia(true);
        this.engine = new OcsMediaPlayer(componentPlayOptions, true);
        prepared = false;
        // Clears prepared, completed and preparing so that the next start prepares again.
        this.engine.setListener(new EmptyPlayerStateListener() {
            @Override
            public boolean onError(PlayerError error) {
                prepared = false;
                completed = false;
                preparing = false;
                if (listener != null) {
                    listener.onError(error.toString());
                }
                return false;
            }

            @Override
            public void onSeekCompleted(PlayerEvent component, int type) {
                seekCompleted = true;
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }

            // completed with seekCompleted false makes the next start rewind to 0.
            @Override
            public void onCompletion() {
                completed = true;
                seekCompleted = false;
                if (listener != null) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onPause() {
                if (listener != null) {
                    listener.onStop();
                }
            }

            // prepared is set before start so that start takes its play branch and reports
            // onStart, ahead of onPrepared.
            @Override
            public void onPrepared(PlayerEvent component) {
                prepared = true;
                preparing = false;
                start();
                if (listener != null) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onSeekStarted(PlayerEvent component, int type) {
            }

            @Override
            public void onInfo(PlayerEvent component, int percent, int index) {
            }

            @Override
            public void onSurfaceReady(PlayerEvent component) {
            }

            @Override
            public void onBufferingUpdate(PlayerEvent component, int percent) {
            }
        });

        this.renderView = new TextureRenderView(this.context);
        this.renderView.setAspectRatio(0);
        this.renderView.addCallback(this.surfaceListener);
    }

    /**
     * Video is shown through the TextureRenderView from getRenderView; no SurfaceView is offered.
     */
    @Override
    public SurfaceView getSurfaceView() {
        return null;
    }

    /**
     * Ignores render views other than the current one. On a surface change it attaches the engine
     * and passes on the engine's video size. On creation it clears the engine's display.
     */
    public RenderView.SurfaceCallback surfaceListener = new RenderView.SurfaceCallback() {
        @Override
        public void onSurfaceChanged(@NonNull RenderView.RenderSurface holder, int width, int height) {
            if (holder.getRenderView() != renderView) {
                return;
            }
            RenderView renderView = holder.getRenderView();
            if (renderView != null && engine != null) {
                VideoPlayer.this.renderView.getSurfaceHolder().attachPlayer(engine);
                renderView.setVideoSize(engine.getVideoWidth(), engine.getVideoHeight());
                renderView.setAspectRatio(0);
            }
        }

        @Override
        public void onSurfaceCreated(@NonNull RenderView.RenderSurface holder) {
            if (holder.getRenderView() != renderView) {
                return;
            }

            if (engine != null) {
                engine.setDisplay(null);
            }
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderView.RenderSurface holder, int format, int width, int height) {
            if (holder.getRenderView() != renderView) {
            }
        }
    };

    /**
     * Lets a caller set or clear completed, which decides whether the next start rewinds to 0.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
