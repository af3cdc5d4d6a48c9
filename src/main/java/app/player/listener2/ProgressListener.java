/*
 * Receives position updates and buffering-start notices from ProgressDispatcher.
 */
package app.player.listener2;

/**
 * 播放进度监听
 */
public interface ProgressListener {
    /**
     * 当前进度信息监听
     */
    void onProgress(int process);

    void onBufferStart();
}
