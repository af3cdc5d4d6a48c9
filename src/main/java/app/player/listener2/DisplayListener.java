/*
 * Receives display events from DisplayDispatcher: a lesson shown or hidden, a new page index, or a
 * typed value change.
 */
package app.player.listener2;

import app.config.LessonItem;

/**
 * 显示监听
 */
public interface DisplayListener {
    void onChanged(LessonItem lesson, int position, int whatType, int value);
    void onHidden(LessonItem lesson);
    void onIndexChanged(int index);
    void onShown(LessonItem lesson);
}
