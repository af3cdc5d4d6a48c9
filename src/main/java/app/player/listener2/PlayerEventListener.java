/*
 * Receives page index, PageTiming page and time updates from PlayerEventDispatcher.
 */
package app.player.listener2;

import app.config.PageTiming;

/**
 * 播放事件
 */
public interface PlayerEventListener {
    void onIndexChanged(int index);
    void onPageChanged(PageTiming page);
    void onTimeChanged(long time);
}
