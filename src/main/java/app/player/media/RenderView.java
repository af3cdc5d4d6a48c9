/*
 * Contract for a view that renders player video. It exposes its View and takes the video size,
 * sample aspect ratio, rotation and one of the ASPECT_ modes. It reports surface creation, change
 * and destruction to registered SurfaceCallbacks. Each RenderSurface links back to its RenderView,
 * can attach a PlayerEvent, and exposes a holder, a texture or an opened Surface, any of which may
 * be null.
 */
package app.player.media;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 播放器渲染控件接口
 *
 * <p>定义了播放器渲染控件需要实现的方法</p>
 */
public interface RenderView {

  int ASPECT_FIT_PARENT = 0; // without clip
  int ASPECT_FILL_PARENT = 1; // may clip
  int ASPECT_WRAP_CONTENT = 2;
  int ASPECT_MATCH_PARENT = 3;
  int ASPECT_16_9_FIT_PARENT = 4;
  int ASPECT_4_3_FIT_PARENT = 5;

  boolean shouldWaitForResize();

  /**
   * 获取视频显示控件
   * @return 视频显示控件
   */
  View getView();

  void removeCallback(@NonNull SurfaceCallback callback);

  void addCallback(@NonNull SurfaceCallback callback);

  /**
   * 设置视频大小
   * @param videoWidth 视频宽度
   * @param videoHeight 视频高度
   */
  void setVideoSize(int videoWidth, int videoHeight);

  void setAspectRatio(int aspectRatio);

  void setVideoRotation(int degree);

  void setVideoSampleAspectRatio(int num, int den);

  interface SurfaceCallback{

    void onSurfaceCreated(@NonNull RenderSurface surface);

    void onSurfaceChanged(@NonNull RenderSurface surface, int width, int height);

    void onSurfaceDestroyed(@NonNull RenderSurface rs, int width, int height, int format);
  }

  /**
   * 渲染表面
   */
  interface RenderSurface {

    void attachPlayer(final PlayerEvent mp);

    @NonNull
    RenderView getRenderView();

    @Nullable
    SurfaceHolder getSurfaceHolder();

    @Nullable
    SurfaceTexture getSurfaceTexture();

    @Nullable
    Surface openSurface();
  }
}
