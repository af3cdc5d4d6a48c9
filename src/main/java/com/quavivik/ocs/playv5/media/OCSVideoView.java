package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.player.listener.PlaybackControlListener;
import app.player.media.PlayerEvent;
import app.player.media.RenderView;

/**
 * The lesson's video: a black frame holding the render view a player draws on. open() gives the
 * player the surface (now, or as soon as the surface comes), stop() takes it back, reset() drops
 * the render view, release() stops and resets. Gestures go to the gesture listener with this view
 * as their source: a tap is onClick, a double tap onDoubleTap (play or pause), a fling to the
 * left onFlingLeft (next page) and one to the right onFlingRight (previous page).
 */
public class OCSVideoView extends FrameLayout {

    /** The setRender value of a TextureView render, the only render this view makes. */
    public static final int RENDER_TEXTURE_VIEW = 2;

    private TextureRenderView renderView;
    private PlayerEvent player;
    private PlaybackControlListener gestureListener;
    private boolean mainScreen;
    private final GestureDetector gestureDetector;

    private final RenderView.SurfaceCallback surfaceCallback = new RenderView.SurfaceCallback() {
        @Override
        public void onSurfaceCreated(RenderView.RenderSurface surface) {
            surface.attachPlayer(player);
        }

        @Override
        public void onSurfaceChanged(RenderView.RenderSurface surface, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(RenderView.RenderSurface surface, int width, int height, int format) {
            if (player != null) {
                player.setSurface(null);
            }
        }
    };

    public OCSVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTap(OCSVideoView.this);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (gestureListener == null || Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                if (velocityX < 0) {
                    gestureListener.onFlingLeft(OCSVideoView.this);
                } else {
                    gestureListener.onFlingRight(OCSVideoView.this);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onClick(OCSVideoView.this);
                }
                return true;
            }
        });
    }

    public void setGestureListener(PlaybackControlListener listener) {
        gestureListener = listener;
    }

    /** RENDER_TEXTURE_VIEW makes a new render view; any other value drops it. */
    public void setRender(int render) {
        reset();
        if (render == RENDER_TEXTURE_VIEW) {
            renderView = new TextureRenderView(getContext());
            renderView.addCallback(surfaceCallback);
            renderView.setAspectRatio(aspectMode());
            addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /** Shows the player's video here; without a render view a texture one is made first. */
    public void open(PlayerEvent event) {
        player = event;
        if (renderView == null) {
            setRender(RENDER_TEXTURE_VIEW);
        }
        if (event != null) {
            renderView.setVideoSize(event.getVideoWidth(), event.getVideoHeight());
            renderView.setVideoSampleAspectRatio(event.getVideoSarNum(), event.getVideoSarDen());
            if (renderView.getSurfaceHolder().getSurfaceTexture() != null) {
                renderView.getSurfaceHolder().attachPlayer(event);
            }
        }
    }

    /** Sizes the render view again for the player's current video. */
    public void refresh() {
        if (renderView != null && player != null) {
            renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
            renderView.setVideoSampleAspectRatio(player.getVideoSarNum(), player.getVideoSarDen());
        }
    }

    public void stop() {
        if (player != null) {
            player.setSurface(null);
            player = null;
        }
    }

    public void reset() {
        if (renderView != null) {
            renderView.removeCallback(surfaceCallback);
            removeView(renderView);
            renderView = null;
        }
    }

    public void release() {
        stop();
        reset();
    }

    /**
     * Whether the video is the big picture (the whole frame fits) or the small one of the player
     * box (the frame fills the box).
     */
    public void setMainScreen(boolean mainScreen) {
        this.mainScreen = mainScreen;
        if (renderView != null) {
            renderView.setAspectRatio(aspectMode());
        }
    }

    private int aspectMode() {
        return mainScreen ? RenderView.ASPECT_FIT_PARENT : RenderView.ASPECT_FILL_PARENT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
