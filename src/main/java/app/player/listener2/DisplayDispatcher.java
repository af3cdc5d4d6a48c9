/*
 * Sends display events to DisplayListener objects through a single instance that getInstance
 * creates on first use. Shown and hidden events look up the current lesson from PlayerBusiness at
 * dispatch time, so callers pass nothing. Index and change events carry the caller's values.
 * dispatchStart and refresh both reduce to dispatchIndexChanged, with page 0 or with
 * PlayerBusiness's current page index. Listeners are called in the order they were added.
 */
package app.player.listener2;

import app.player2.PlayerBusiness;
import app.config.LessonItem;

/**
 * 显示变更监听
 */
public class DisplayDispatcher extends ObserverList<DisplayListener> {
    private static DisplayDispatcher instance = null;

    public static DisplayDispatcher getInstance() {
        if (instance == null) {
            instance = new DisplayDispatcher();
        }
        return instance;
    }

    public void dispatchShown() {
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        for (DisplayListener listener : observers) {
            listener.onShown(lessonItem);
        }
    }

    public void dispatchIndexChanged(int index) {
        for (DisplayListener listener : observers) {
            listener.onIndexChanged(index);
        }
    }

    public void dispatchHidden() {
        LessonItem lessonItem = PlayerBusiness.getInstance().getCurrentLesson();
        for (DisplayListener listener : observers) {
            listener.onHidden(lessonItem);
        }
    }

    /**
     * The lesson, position, type and value reach each listener's onChanged untouched.
     */
    public void dispatchChanged(LessonItem lessonItem, int position, int whatType, int value) {
        for (DisplayListener listener : observers) {
            listener.onChanged(lessonItem, position, whatType, value);
        }
    }

    /**
     * Playback starts over from the first page.
     */
    public void dispatchStart() {
        dispatchIndexChanged(0);
    }

    /**
     * Tells the listeners the current page again, after a seek that was taken back.
     */
    public void refresh() {
        dispatchIndexChanged(PlayerBusiness.getInstance().getCurrentPageIndex());
    }
}
