/*
 * Resumes the action chain that a SetPropertyTask paused, running the task's remaining actions on
 * its page with the task's timing flag.
 */
package com.quavivik.ocs.playv5.ui.page;

import app.player.listener.TextListener;

public class InputChangeListener implements TextListener {
    private final SetPropertyTask task;

    public InputChangeListener(SetPropertyTask task) {
        this.task = task;
    }

    @Override
    public void onText(CharSequence text) {
        BasePageView.executeActionsFor(task.pageView, task.remainingActions, task.useCurrentTime);
    }
}
