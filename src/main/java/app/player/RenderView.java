/*
 * Contract for a view that displays video. Callers register RenderCallback listeners to learn when
 * its surface is created, resized or destroyed. Each callback gets a RenderHolder that can bind an
 * IMediaPlayer to that surface. The size, rotation, sample aspect ratio and aspect ratio setters
 * pass video geometry to the implementation, and the RENDER_ constants tag the kinds of render
 * target.
 */
package app.player;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mitalia.media.player.IMediaPlayer;

public interface RenderView {
    public static final int RENDER_NONE = 0;
    public static final int RENDER_OPEN_SURFACE = 5;
    public static final int RENDER_SURFACE_HOLDER = 3;
    public static final int RENDER_SURFACE_TEXTURE = 4;
    public static final int RENDER_SURFACE_VIEW = 1;
    public static final int RENDER_TEXTURE_VIEW = 2;

    public interface RenderCallback {
        void onSurfaceCreated(@NonNull RenderHolder renderHolder);

        void onSurfaceChanged(@NonNull RenderHolder renderHolder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderHolder renderHolder, int width, int height);
    }

    /**
     * A holder may expose its surface as a SurfaceHolder, a SurfaceTexture or an opened Surface;
     * each getter can return null, so callers must check which one is available.
     */
    public interface RenderHolder {
        void bindMediaPlayer(IMediaPlayer mp);

        @NonNull
        RenderView getRenderView();

        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        SurfaceTexture getSurfaceTexture();

        @Nullable
        Surface openSurface();
    }

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    View getView();

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void setVideoSampleAspectRatio(int sampleAspectRatioNumerator, int sampleAspectRatioDenominator);

    void setVideoSize(int videoWidth, int videoHeight);

    boolean shouldWaitForResize();
}
