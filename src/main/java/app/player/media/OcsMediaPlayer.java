/*
 * Wraps one underlying IMediaPlayer behind PlayerEvent and ISurfaceTextureHolder. The constructor
 * builds the HJMS player for lessons with more than one primary resource that are not short media,
 * and IjkMediaPlayer otherwise, then wires listeners and applies options. setDataSource picks how
 * lesson data reaches the player from the lesson XML version: a parameter URI, a file data source,
 * or an in-memory buffer, with host rewriting and key parameters for the fifth version. The bound
 * SurfaceTexture and its Surface are tracked so that switching or releasing frees the previous
 * ones. The inner PlayerEventListener forwards native callbacks to the single PlayerStateListener.
 */
package app.player.media;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavivik.ocs.player.djinni.PrimaryRes;
import com.quavivik.ocs.player.djinni.XmlVersion;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.M3u8Model;
import com.mitalia.media.player.HJMSMediaPlayer;
import com.mitalia.media.player.HJMSUrlItem;
import com.mitalia.media.player.IMediaPlayer;
import com.mitalia.media.player.ISurfaceTextureHolder;
import com.mitalia.media.player.ISurfaceTextureHost;
import com.mitalia.media.player.IjkMediaPlayer;

import sdk.player.PlayerManager;
import app.util.FileUtils;
import app.util.Logger;
import app.player2.OcsHostManager;
import app.player2.PlayerBusiness;
import app.player3.PlayerError;
import app.player3.StoryNavigator;
import app.player.listener.PlayerStateListener;
import app.player.trigger.UrlCheck;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 实现了<code>PlayerEvent</code>接口的播放器包装类
 */
public class OcsMediaPlayer implements PlayerEvent, ISurfaceTextureHolder {
  /**
   * createPlayer and setDataSource both read this later.
   */
  private PlayerOptions config;
  /**
   * Passed to FileDataSource when lesson data is loaded from a file.
   */
  private boolean encrypted;
  private String pageUrl;
  /**
   * While this is non-null, setDisplay ignores SurfaceHolder input.
   */
  private SurfaceTexture surfaceTexture;
  /**
   * This Surface is built from surfaceTexture and owned here; it is released when the texture is
   * switched and in release.
   */
  private Surface textureSurface;
  /**
   * When set, releaseTexture hands the texture back to this host instead of releasing it directly.
   */
  private ISurfaceTextureHost surfaceTextureHost;
  private IMediaPlayer player;
  private PlayerStateListener listener;
  /**
   * The last seek target; onSeekComplete reports it, and completion sets it back to 0.
   */
  private long seekPosition;

  public OcsMediaPlayer(PlayerOptions options, boolean encrypted) {
    this.config = options;
    this.encrypted = encrypted;
    // createPlayer reads this.config, so it has to run after the assignment above.
    this.player = createPlayer();

    PlayerEventListener handler = new PlayerEventListener();
    player.setOnInfoListener(handler);
    player.setOnCompletionListener(handler);
    player.setOnErrorListener(handler);
    player.setOnBufferingUpdateListener(handler);
    player.setOnInfoListener(handler);
    player.setOnPreparedListener(handler);
    player.setOnSeekCompleteListener(handler);
    player.setOnVideoSizeChangedListener(handler);
    // Audio goes to the music stream.
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);

    configurePlayer(options);
  }

  /**
   * Appends the key and course id parameters to a string built by setDataSource. The input comes
   * back unchanged when there are no primary resources, no courseware, no m3u8 entries or an empty
   * key.
   */
  private String appendDrmParams(final String file) {
    String url = file;

    List<PrimaryRes> primaryRes = StoryNavigator.getInstance().getPrimaryResources();
    if (primaryRes != null && primaryRes.size() != 0) {
      CoursewareModel courseware = PlayerBusiness.getInstance().getCourseware();
      if (courseware == null) {
        return url;
      }
      if (courseware.m3u8s != null && courseware.m3u8s.size() > 0) {
        // The first entry's key is the default.
        String key = courseware.m3u8s.get(0).key;

        // With several entries, the entry whose resourceId matches the first primary resource
        // wins. For entries (r1, k1) and (r2, k2) and a first primary id of r2, the key is k2.
        if (courseware.m3u8s.size() > 1) {
          PrimaryRes pr = primaryRes.get(0);
          for (int i = 0; i < courseware.m3u8s.size(); i++) {
            M3u8Model m3 = courseware.m3u8s.get(i);
            if (pr.getId().equals(m3.resourceId)) {
              key = m3.key;
              break;
            }
          }
        }
        if (TextUtils.isEmpty(key)) {
          return url;
        }
        // Joined with the same separator literal that setDataSource uses, so the key and course id
        // follow the playmode parameter.
        url += "key=" + key + "????";

        String courseId = String.valueOf(courseware.coursewareId);
        if (!TextUtils.isEmpty(courseId)) {
          url += "courseid=" + courseId + "????";
        }
      }
    }

    return url;
  }

  private IMediaPlayer createPlayer() {
    List<PrimaryRes> primaryRes = StoryNavigator.getInstance().getPrimaryResources();
    IMediaPlayer player = null;
    // For example, two primary resources in a lesson that is not short media give the HJMS player;
    // one resource, or short media, gives Ijk.
    if (primaryRes != null && primaryRes.size() > 1 && !config.isShortMedia()) {
      player = new HJMSMediaPlayer();
    } else {
      player = new IjkMediaPlayer();
      IjkMediaPlayer.native_setLogLevel(6);
    }
    player.setLooping(false);
    return player;
  }

  private ByteBuffer toDirectBuffer(String base64) throws Exception {
    // Copies the string's bytes, in the platform default charset, into a direct buffer whose
    // capacity equals the byte count. put leaves the position at the end.
    ByteBuffer sourceBuffer = ByteBuffer.allocateDirect(base64.getBytes().length);
    sourceBuffer.put(base64.getBytes());

    return sourceBuffer;
  }

  private String rewriteUrl(String source) {
    String url = source;

    // Only strings that pass UrlCheck are touched. String.replace swaps every occurrence of the
    // base URL that OcsHostManager extracts for the configured file host.
    if (UrlCheck.isValidUrl(url)) {
      String remoteHost = OcsHostManager.extractBaseUrl(url);
      String localHost = OcsHostManager.getInstance().getHjFileHost();

      url = url.replace(remoteHost, localHost);
    }

    return url;
  }

  /**
   * 配置播放器
   *
   * @param config 播放器配置
   */
  private void configurePlayer(PlayerOptions config) {
    if (player == null) {
      return;
    }

    IjkMediaPlayer ijk = null;
    if (player instanceof IjkMediaPlayer) {
      ijk = (IjkMediaPlayer) player;
    }

    HJMSMediaPlayer splitter = null;
    if (player instanceof HJMSMediaPlayer) {
      splitter = (HJMSMediaPlayer) player;
    }

    // Takes the Ijk instance when there is one, otherwise the HJMS one; createPlayer builds only
    // these two types.
    IMediaPlayer holder = (IMediaPlayer) (null != ijk ? ijk : splitter);

    // 类别 4：播放器选项，1：格式选项，2：解码选项
    if (config.isUsingOpenSLES()) {
      holder.setOption(4, "opensles", 1L);
    } else {
      holder.setOption(4, "opensles", 0L);
    }

    holder.setOption(4, "overlay-format", 842225234L);
    holder.setOption(1, "http-detect-range-support", 0L);
    holder.setOption(1, "safe", 0L);
    holder.setOption(4, "framedrop", 5L);

    // The mediacodec option is set only in test mode.
    if (PlayerManager.getInstance().isTestMode()) {
      holder.setOption(4, "mediacodec", 1L);
    }

    if (PlayerBusiness.getInstance().getCurrentLesson() != null) {
      // Applied only when the current lesson's version string is exactly "5"; other versions keep
      // the player default.
      if ("5".equals(PlayerBusiness.getInstance().getCurrentLesson().mVersion)) {
        // 关闭环路滤波器
        holder.setOption(2, "skip_loop_filter", 48L);
      }
    }

    // 默认开启soundtouch变调
    holder.setOption(4, "soundtouch", 1L);
  }

  @Override
  public void setListener(PlayerStateListener listener) {
    this.listener = listener;
  }

  @Override
  public void setSourceList(List<HJMSUrlItem> list, long seekPos) {
    // A null or empty list is ignored. Only the HJMS player takes a list, and unlike setDataSource
    // it starts preparing at once.
    if (null == list || 0 == list.size()) {
      return;
    }
    try {
      if (player instanceof HJMSMediaPlayer) {
        ((HJMSMediaPlayer) player).setDataSource(PlayerManager.getInstance().getContext(), list,
            seekPos);
        player.prepareAsync();
      }
    } catch (Exception e) {
      // A failure reaches the listener as DATA_SOURCE_ERROR and is not rethrown.
      if (null != listener) {
        listener.onError(PlayerError.DATA_SOURCE_ERROR);
      }
      e.printStackTrace();
    }
  }

  @Override
  public void setPlaybackSpeed(float speed) {
    if (null != this.player) {
      if (player instanceof IjkMediaPlayer || player instanceof HJMSMediaPlayer) {
        player.setSpeed(speed);
      }
    }
  }

  @Override
  public void setPageUrl(String data) {
    this.pageUrl = data;
  }

  @Override
  public int getCurrentPosition() {
    // Narrowed from the player's long value to int, as is getDuration.
    return (int) player.getCurrentPosition();
  }

  @Override
  public int getDuration() {
    return (int) player.getDuration();
  }

  /**
   * 获取有渲染表面纹理
   *
   * @return 表面纹理（SurfaceTexture）
   */
  @Override
  public SurfaceTexture getSurfaceTexture() {
    return this.surfaceTexture;
  }

  /**
   * 获取视频高度
   *
   * @return 视频高度
   */
  @Override
  public int getVideoHeight() {
    return player.getVideoHeight();
  }

  /**
   * 获取视频像素宽高比（SAR）的分母部分
   *
   * @return 视频像素宽高比（SAR）的分母部分
   */
  @Override
  public int getVideoSarDen() {
    return player.getVideoSarDen();
  }

  /**
   * 获取视频像素宽高比（SAR）的分子部分
   *
   * @return 视频像素宽高比（SAR）的分子部分
   */
  @Override
  public int getVideoSarNum() {
    return player.getVideoSarNum();
  }

  /**
   * 获取视频宽度
   *
   * @return 视频宽度
   */
  @Override
  public int getVideoWidth() {
    return player.getVideoWidth();
  }

  @Override
  public boolean isPlaying() {
    return player.isPlaying();
  }

  /**
   * 释放表面纹理
   */
  public void releaseTexture() {
    // A host-provided texture goes back to the host; otherwise the texture is released here.
    // Either way the field is cleared, so the next setSurfaceTexture rebinds.
    if (null != surfaceTexture) {
      if (null != surfaceTextureHost) {
        surfaceTextureHost.releaseSurfaceTexture(surfaceTexture);
      } else {
        surfaceTexture.release();
      }
      surfaceTexture = null;
    }
  }

  @Override
  public void pause() {
    // onPause comes from this call after the player pauses, not from a native event; stop sends no
    // callback.
    player.pause();
    if (null != listener) {
      listener.onPause();
    }
  }

  @Override
  public void prepare() {
    if (player != null) {
      // prepare and prepareAsync both prepare asynchronously, so readiness always arrives through
      // onPrepared.
      player.prepareAsync();
    }
  }

  @Override
  public void prepareAsync() {
    if (player != null) {
      player.prepareAsync();
    }
  }

  @Override
  public void release() {
    if (player != null) {
      // Output surfaces are detached before the player is released; the texture Surface and then
      // the texture are freed afterwards.
      player.setSurface(null);
      player.setDisplay(null);
      player.release();
    }

    if (null != textureSurface) {
      textureSurface.release();
      textureSurface = null;
    }

    releaseTexture();
  }

  @Override
  public void reset() {
    if (player != null) {
      // Reset also releases the texture, so a texture has to be supplied again before rendering.
      player.reset();
    }

    releaseTexture();
  }

  @Override
  public void seekTo(int seconds) {
    // Kept so that onSeekComplete can report this target.
    this.seekPosition = seconds;
    player.seekTo(seconds);
  }

  /**
   * 设置数据源
   *
   * @param data 课件数据
   */
  @Override
  public void setDataSource(String data) {
    try {
      // Every version except FIFTH uses a parameter URI for short media or a file source
      // otherwise. FIFTH uses a URI for a valid URL or an existing file, and an in-memory buffer
      // for anything else.
      if (PlayerBusiness.getInstance().getLessonInfo().getLessonXmlVersion() != XmlVersion.FIFTH) {
        Uri uri;
        if (null != config && config.isShortMedia()) {
          // Short media is wrapped as a parameter URI, with no host rewrite and no key parameters.
          data = "url=" + data + "????prefix=????playmode=0????";
          uri = Uri.parse(data);
          player.setDataSource(PlayerManager.getInstance().getContext(), uri);
        } else {
          // 通过file://xxxxxx协议,加载课程数据
          File file = new File(data);
          // data is read as a local file path through FileDataSource, using the encryption flag.
          player.setDataSource(new FileDataSource(file, this.encrypted));
        }
      } else {
        if (UrlCheck.isValidUrl(data) || FileUtils.exists(data)) {
          // The host is rewritten before wrapping, so a URL on a remote base gets the configured
          // file host; the key parameters are added after.
          data = "url=" + rewriteUrl(data) + "????prefix=????playmode=0????";
          data = appendDrmParams(data);

          Uri uri = Uri.parse(data);
          player.setDataSource(PlayerManager.getInstance().getContext(), uri);
        } else {
          // 课件数据直接作为内存缓冲区传入
          ByteBuffer buffer = toDirectBuffer(data);
          int capacity = buffer.capacity();

          // The prefix is the file host online and the current lesson's media path offline. The
          // url parameter stays empty, and playmode differs from the URI branch.
          String vfsUrl = PlayerBusiness.getInstance().isOnline() ? OcsHostManager.getInstance().getHjFileHost() : PlayerBusiness.getInstance().getCurrentLesson().mMediaPath;
          data = "url=????prefix=" + vfsUrl + "????playmode=1????";
          data = appendDrmParams(data);

          player.setDataSource(data, buffer, capacity);
        }
      }
    } catch (Exception e) {
      // Any failure in the branches above, including a missing lesson, reaches the listener as
      // DATA_SOURCE_ERROR and is not rethrown.
      if (null != listener) {
        listener.onError(PlayerError.DATA_SOURCE_ERROR);
      }

      e.printStackTrace();
    }
  }

  /**
   * 设置用于渲染的表面(Surface Holder)
   *
   * @param holder 表面(Surface Holder)
   */
  @Override
  public void setDisplay(SurfaceHolder holder) {
    // While a texture is bound, a SurfaceHolder is ignored so that the texture's Surface keeps
    // receiving frames.
    if (this.surfaceTexture == null) {
      player.setDisplay(holder);
    }
  }

  /**
   * 设置用于渲染的表面
   *
   * @param surface 表面
   */
  @Override
  public void setSurface(Surface surface) {
    player.setSurface(surface);
  }

  @Override
  public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    // Passing the texture that is already bound does nothing, so the Surface is not rebuilt.
    if (this.surfaceTexture != surfaceTexture) {
      // detached from the previous SurfaceTexture
      releaseTexture();

      // The old Surface is released only after the player has been switched to the new one or to
      // null.
      Surface oldSurface = this.textureSurface;
      this.surfaceTexture = surfaceTexture;
      if (null == surfaceTexture) {
        this.textureSurface = null;
        setSurface(null);
      } else {
        this.textureSurface = new Surface(surfaceTexture);
        setSurface(this.textureSurface);
      }
      if (null != oldSurface) {
        oldSurface.release();
      }
    }
  }

  @Override
  public void setSurfaceTextureHost(ISurfaceTextureHost surfaceTextureHost) {
    this.surfaceTextureHost = surfaceTextureHost;
  }

  /**
   * 开始播放
   */
  @Override
  public void start() {
    player.start();
  }

  /**
   * 停止播放
   */
  @Override
  public void stop() {
    player.stop();
  }

  /**
   * 实现了<code>OnBufferingUpdateListener</code>,
   * <code>OnInfoListener</code>,
   * <code>OnErrorListener</code>,
   * <code>OnCompletionListener</code>,
   * <code>OnPreparedListener</code>,
   * <code>OnSeekCompleteListener</code>接口的播放器状态事件转发类
   */
  public class PlayerEventListener
      implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnInfoListener,
      IMediaPlayer.OnErrorListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnPreparedListener,
      IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    /**
     * 转发缓冲更新事件
     *
     * @param mp 播放器
     * @param pc 缓冲进度
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int pc) {
      if (null != listener) {
        listener.onBufferingUpdate(OcsMediaPlayer.this, pc);
      }
    }

    /**
     * 转发完成事件
     *
     * @param mp 播放器
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
      // After completion, a seek-complete event without a new seekTo reports 0.
      seekPosition = 0;
      if (null != listener) {
        listener.onCompletion();
      }
    }

    /**
     * 转发错误事件
     *
     * @param mp 播放器
     * @param pc 错误事件状态码
     * @param ex 附加信息码
     * @return 是否已处理错误事件
     */
    @Override
    public boolean onError(IMediaPlayer mp, int pc, int ex) {

      // Codes not listed become the generic PLAYER_ERROR, and the extra code ex is ignored.
      PlayerError errorType = PlayerError.PLAYER_ERROR;
      switch (pc) {
        case -10000:
          errorType = PlayerError.UNEXPECTED_ERROR;
          break;
        case -1004:
          errorType = PlayerError.DATA_SOURCE_ERROR;
          break;
        case -110:
          errorType = PlayerError.CONNECTING_TIMEOUT_ERROR;
          break;
        case -1010:
          errorType = PlayerError.UNSUPPORTED_ERROR;
          break;
        default:
          break;
      }

      if (null != listener) {
        listener.onError(errorType);
      }

      // The listener's boolean result is discarded; false is returned on every path.
      return false;
    }

    /**
     * 转发提示事件
     *
     * @param mp 播放器
     * @param what Info 信息码
     * @param extra 附加信息码
     * @return 是否已处理提示事件
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
      // Every info event is logged before it is forwarded.
      Logger.log("OCSIJKMediaPlayer onInfo. What=" + what + ", Extra=" + extra);

      if (null != listener) {
        listener.onInfo(OcsMediaPlayer.this, what, extra);
      }

      return false;
    }

    /**
     * 转发准备完成事件
     *
     * @param mp 播放器
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
      if (null != listener) {
        listener.onPrepared(OcsMediaPlayer.this);
      }
    }

    /**
     * 转发跳转完成事件
     *
     * @param mp 播放器
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
      if (null != listener) {
        // Reports the stored target, not the player's actual position.
        listener.onSeekCompleted(OcsMediaPlayer.this, (int) seekPosition);
      }
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
      if (null != listener) {
        listener.onVideoSizeChanged(OcsMediaPlayer.this, width, height, sar_num, sar_den);
      }
    }
  }
}
