/*
 * DisplayListener whose methods all do nothing, so a subclass overrides only the display events it
 * needs.
 */
package app.player.listener2;

import app.config.LessonItem;

public class EmptyDisplayListener implements DisplayListener {
    @Override
    public void onChanged(LessonItem lesson, int position, int whatType, int value) {

    }

    @Override
    public void onHidden(LessonItem lesson) {

    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onShown(LessonItem lesson) {

    }
}
