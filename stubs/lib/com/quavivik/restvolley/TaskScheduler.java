// Stand-in for com.quavivik.restvolley.TaskScheduler (company library, not served): runs a Task's
// background part on a shared pool and its foreground part on the main thread.
package com.quavivik.restvolley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskScheduler {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    public static <I, O> void execute(final Task<I, O> task) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                final O result = task.onDoInBackground(task.getInput());
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onPostExecuteForeground(result);
                    }
                });
            }
        });
    }
}
