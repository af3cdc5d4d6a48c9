/*
 * Single callback with no arguments and no result.
 */
package app.player.listener;

/**
 * 结课监听器接口
 */
public interface FinishListener {

  void onFinished();
}
