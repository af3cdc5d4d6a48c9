/*
 * Runs paint tasks on the Android main thread. performOnce calls the task directly on the caller's
 * thread. registerTask posts the task to a main-looper Handler, using an id from IDUtil.newId as
 * the message code, and each handled message re-posts itself while its interval is positive.
 * unregisterTask removes pending messages with that code, which stops the cycle.
 */
package com.quavivik.cctalk.whiteboard;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavivik.cctalk.whiteboard.platform.PaintTask;
import com.quavivik.cctalk.whiteboard.platform.PaintTaskRunner;

public class TaskRunnerImpl extends PaintTaskRunner {

    @Override
    public void performOnce(PaintTask task) {
        task.run();
    }

    @Override
    public int registerTask(float interval, PaintTask task) {
        int taskId = IDUtil.newId();
        // The float interval is truncated to whole milliseconds, so 16.7 becomes 16; anything
        // under 1 truncates to zero or less, which runs the task once with no repeat.
        TaskMessage message = new TaskMessage(taskId, (int) interval, task);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(message.id, message), message.interval);
        return taskId;
    }

    @Override
    public void unregisterTask(int id) {
        mHandler.removeMessages(id);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            TaskMessage tm = (TaskMessage) msg.obj;
            // a positive interval makes the task repeat
            if (tm.interval > 0) {
                // The next message is re-posted before run, so a task that unregisters its own id
                // inside run removes that queued message and stops.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(tm.id, tm), tm.interval);
            }
            tm.task.run();
        }
    };

    /**
     * Payload carried as Message.obj; its id is also the message code, which is what
     * unregisterTask matches on.
     */
    public static class TaskMessage {
        public int interval;
        public int id;
        public PaintTask task;

        public TaskMessage(int id, int interval, PaintTask task) {
            this.interval = interval;
            this.id = id;
            this.task = task;
        }
    }
}
