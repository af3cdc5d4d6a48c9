package com.quavivik.ocs.playv5.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import app.player.media.PlayerEvent;
import app.player.media.RenderView;

/**
 * The video surface of the courseware's video elements: a TextureView that tells its callbacks
 * when its surface comes, changes and goes, hands a player the surface to draw on, and measures
 * itself to the video's size and aspect mode.
 */
public class TextureRenderView extends TextureView implements RenderView {

    private final List<SurfaceCallback> callbacks = new ArrayList<>();
    private final TextureSurface surface = new TextureSurface();
    private int videoWidth;
    private int videoHeight;
    private int sarNum = 1;
    private int sarDen = 1;
    private int aspectRatio = ASPECT_FIT_PARENT;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface.texture = texture;
                for (SurfaceCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceCreated(surface);
                    callback.onSurfaceChanged(surface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                surface.texture = texture;
                for (SurfaceCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceChanged(surface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                for (SurfaceCallback callback : new ArrayList<>(callbacks)) {
                    callback.onSurfaceDestroyed(surface, getWidth(), getHeight(), 0);
                }
                surface.texture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    /** The surface a player draws on, while the view has one. */
    public RenderSurface getSurfaceHolder() {
        return surface;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public View getView() {
        return this;
    }

    /** A callback added while the surface exists hears of it at once. */
    @Override
    public void addCallback(@NonNull SurfaceCallback callback) {
        callbacks.add(callback);
        if (surface.texture != null) {
            callback.onSurfaceCreated(surface);
            callback.onSurfaceChanged(surface, getWidth(), getHeight());
        }
    }

    @Override
    public void removeCallback(@NonNull SurfaceCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            requestLayout();
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        setRotation(degree);
    }

    @Override
    public void setVideoSampleAspectRatio(int num, int den) {
        if (num > 0 && den > 0) {
            sarNum = num;
            sarDen = den;
            requestLayout();
        }
    }

    /**
     * Fit modes keep the whole frame inside the space given (16:9 and 4:3 force that ratio); fill
     * covers the space; match takes it all; wrap takes the video's own size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && aspectRatio != ASPECT_MATCH_PARENT) {
            float ratio;
            if (aspectRatio == ASPECT_16_9_FIT_PARENT) {
                ratio = 16f / 9f;
            } else if (aspectRatio == ASPECT_4_3_FIT_PARENT) {
                ratio = 4f / 3f;
            } else {
                ratio = (float) videoWidth * sarNum / sarDen / videoHeight;
            }
            if (aspectRatio == ASPECT_WRAP_CONTENT) {
                width = Math.min(width, videoWidth);
                height = Math.min(height, videoHeight);
            } else {
                boolean wider = (float) width / height > ratio;
                if (wider == (aspectRatio == ASPECT_FILL_PARENT)) {
                    height = (int) (width / ratio);
                } else {
                    width = (int) (height * ratio);
                }
            }
        }
        setMeasuredDimension(width, height);
    }

    private final class TextureSurface implements RenderSurface {
        SurfaceTexture texture;

        @Override
        public void attachPlayer(PlayerEvent mp) {
            if (mp != null) {
                mp.setSurface(openSurface());
            }
        }

        @NonNull
        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Nullable
        @Override
        public SurfaceHolder getSurfaceHolder() {
            return null;
        }

        @Nullable
        @Override
        public SurfaceTexture getSurfaceTexture() {
            return texture;
        }

        @Nullable
        @Override
        public Surface openSurface() {
            return texture != null ? new Surface(texture) : null;
        }
    }
}
