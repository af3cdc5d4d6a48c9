/*
 * Runs as an Android service that stops itself once its task counter reaches zero, sending each
 * start intent either to a lazily created capture handler or to a subclass hook. onCreate builds
 * the TaskCounter first, queues the first check ten seconds later, and only then calls initialize,
 * so subclasses and the processor always see a non-null counter. Each check stops the service when
 * the count is zero or less and otherwise schedules itself again. onDestroy cancels pending checks
 * and quits the processor if one was made.
 */
package com.quavivik.basejournal;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.journal.capture.JournalCaptureHandler;
import app.journal.task.TaskCounter;
import app.util.Logger;

import java.io.Serializable;

/**
 * 定时检查任务数，无任务时自动停止的服务
 */
public abstract class BaseJournalService<DATA extends Serializable> extends Service {
    private static final String TAG = "quavivik:BaseJournalService";

    private static final int MSG_CHECK_TASKS = 1;

    private static final long CHECK_INTERVAL_MS = 10000;

    /**
     * Null until onCreate runs. createProcessor receives this reference, so the processor must not
     * be built before onCreate.
     */
    public volatile TaskCounter taskManager;
    private JournalCaptureHandler processor;
    /**
     * Defaults to false, so onStartCommand returns START_NOT_STICKY unless setSticky(true) has
     * been called first.
     */
    private boolean sticky;

    private Handler stopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Logger.i(TAG, "taskCount:" + taskManager.getCount());
            if (taskManager.getCount() <= 0) {
                stopSelf();
            } else {
                // Schedules the next check on the same handler, so polling repeats every 10 000 ms
                // while any task is counted. For example, a count of 2 at the first check brings
                // another check at 20 s.
                getStopHandler(BaseJournalService.this).sendEmptyMessageDelayed(MSG_CHECK_TASKS, CHECK_INTERVAL_MS);
            }
        }
    };

    public abstract String getTriggerAction();

    public abstract String getTaskKey();

    public abstract JournalCaptureHandler<DATA> createProcessor(TaskCounter taskManager);

    public abstract void initialize();

    public abstract void handleIntent(Intent intent, int startId);

    public static Handler getStopHandler(BaseJournalService service) {
        return service.stopHandler;
    }

    private JournalCaptureHandler getProcessor() {
        ensureProcessor();
        return processor;
    }

    private void ensureProcessor() {
        if (processor == null) {
            processor = createProcessor(taskManager);
        }
    }

    public TaskCounter getTaskManager() {
        return taskManager;
    }

    /**
     * startService 时，确定 onStartCommand 方法的返回值
     */
    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        taskManager = new TaskCounter();
        stopHandler.sendEmptyMessageDelayed(MSG_CHECK_TASKS, CHECK_INTERVAL_MS);

        initialize();
    }

    @Override
    public void onDestroy() {
        stopHandler.removeMessages(MSG_CHECK_TASKS);
        if (processor != null) {
            processor.quit();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        // Only a non-empty action equal to getTriggerAction goes to the processor, along with
        // startId and getTaskKey. An intent with no action or any other action goes to
        // handleIntent.
        if (!TextUtils.isEmpty(action) && action.equals(getTriggerAction())) {
            getProcessor().dispatch(startId, intent, getTaskKey());
        } else {
            handleIntent(intent, startId);
        }

        // Creates the processor even when handleIntent took the intent, so after any non-null
        // start onDestroy has a processor to quit.
        ensureProcessor();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return this.sticky ? START_REDELIVER_INTENT : START_NOT_STICKY;
    }
}
