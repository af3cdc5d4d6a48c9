package com.quavivik.cctalk.whiteboard.platform;

/**
 * Schedules the painter's PaintTasks: once, or every interval milliseconds until unregistered.
 */
public abstract class PaintTaskRunner {
    public abstract void performOnce(PaintTask task);

    public abstract int registerTask(float interval, PaintTask task);

    public abstract void unregisterTask(int id);
}
