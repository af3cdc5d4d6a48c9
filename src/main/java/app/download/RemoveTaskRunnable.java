/*
 * Runs on the main handler after the delay, asks the manager to remove the task id, and continues
 * with RemoveTaskCallback.
 */
package app.download;

public class RemoveTaskRunnable implements Runnable {
    final DelayedRemoveCallback delayed;

    public RemoveTaskRunnable(DelayedRemoveCallback delayed) {
        this.delayed = delayed;
    }

    @Override
    public void run() {
        delayed.checker.manager.removeTask(delayed.id, new RemoveTaskCallback(this));
    }
}
