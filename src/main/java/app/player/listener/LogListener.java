package app.player.listener;

/**
 * 日志监听接口
 */
public interface LogListener {

  /**
   * 日志监听
   *
   * @param type 事件类型
   * @param timestamp 事件时间
   */
  void onEvent(String type, String timestamp);

  /**
   * 消息监听
   *
   * @param message 消息主体
   */
  void onMessage(String message);

  /**
   * Errors carry the Throwable so that receivers can keep the stack trace.
   */
  void onError(String type, Throwable e);
}
