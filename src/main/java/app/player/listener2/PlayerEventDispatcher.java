/*
 * Single shared ObserverList that passes player progress events, a page index, a PageTiming page
 * or a time value, to every PlayerEventListener in insertion order.
 */
package app.player.listener2;

import app.config.PageTiming;

import java.util.ArrayList;

/**
 * 播放器控件数据监听
 */
public class PlayerEventDispatcher extends ObserverList<PlayerEventListener> {
    private static PlayerEventDispatcher instance = null;

    public static PlayerEventDispatcher getInstance() {
        if (instance == null) {
            instance = new PlayerEventDispatcher();
        }
        return instance;
    }

    /**
     * Being private, this leaves getInstance as the only way to get the dispatcher; it replaces
     * the inherited list with a fresh empty ArrayList.
     */
    private PlayerEventDispatcher() {
        observers = new ArrayList<>();
    }


    public void dispatchIndexChanged(int index) {
        for (PlayerEventListener listener : observers) {
            listener.onIndexChanged(index);
        }
    }
    public void dispatchPageChanged(PageTiming page) {
        for (PlayerEventListener listener : observers) {
            listener.onPageChanged(page);
        }
    }
    public void dispatchTimeChanged(long time) {
        for (PlayerEventListener listener : observers) {
            listener.onTimeChanged(time);
        }
    }
}
