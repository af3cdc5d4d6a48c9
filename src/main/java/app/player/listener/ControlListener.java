package app.player.listener;

/**
 * 控制条事件监听接口
 */
public interface ControlListener {


  /**
   * 播放事件,先预加载,后播放
   */
  void onPlay();

  /**
   * Buffering is reported as one flag rather than separate start and end calls.
   */
  void onBuffering(boolean isBuffering);

  /**
   * 暂停事件
   */
  void onPause();

  /**
   * 播放事件 返回
   */
  void onBackClick();
}
