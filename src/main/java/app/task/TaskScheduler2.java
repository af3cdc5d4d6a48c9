/*
 * Offers the same task API as AsyncTaskRunner, but sends the work to a shared ThreadPool with
 * eight core threads. Up to eight tasks run at once, so they can finish, and post their
 * main-thread callbacks, in a different order from submission. Results still reach the main thread
 * through a Handler on the main looper.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

public class TaskScheduler2 {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The threads come from ThreadPool's factory and are daemon threads at maximum priority.
     */
    private static ThreadPool threadPool = new ThreadPool("task_scheduler");

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * A null task is ignored. The hooks are called directly, so workInBackground and
     * workInForeground are bypassed.
     */
    private static <IN, OUT> void runTask(final AsyncTask2<IN, OUT> asyncTask) {
        if (asyncTask != null) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // If onDoInBackground throws, nothing is posted and the foreground hook never
                    // runs.
                    final OUT out = asyncTask.onDoInBackground(asyncTask.mInput);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            asyncTask.onPostExecuteForeground(out);
                        }
                    });
                }
            });
        }
    }

    public static <IN,OUT> void executeTask(final AsyncTask2<IN,OUT> asyncTask) {
        runTask(asyncTask);
    }

    @Deprecated
    public static <IN,OUT> void executeLegacyTask(final LegacyAsyncTask<IN, OUT> legacyAsyncTask) {
        runTask(legacyAsyncTask);
    }

    /**
     * The null check stops ThreadPool.execute from throwing IllegalArgumentException for a null
     * runnable.
     */
    public static void executeRunnable(final Runnable runnable){
        if (runnable != null){
            threadPool.execute(runnable);
        }
    }

    /**
     * 把任务放到子线程中，任务执行完之后，在main looper中运行 callback；
     * 具有顺序性；这里只执行一次回调callback，不同于 ｛public  static <IN,OUT> void executeTask(final AsyncTask2<IN,OUT> asyncTask)｝
     * 该方法一般用于 为了执行这个 task 操作的启动一个不得不是 异步的工作-即启动 子线程，为了就是执行这里的 task；
     * */
    public static void executeWithCallback(final Runnable task, final Runnable callbackInMainThread) {
        // The wrapper is never null, so a null task or callback is allowed. The callback is posted
        // only after the task returns without throwing.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
                if (callbackInMainThread != null) {
                    mainHandler.post(callbackInMainThread);
                }
            }
        });
    }

    /**
     * Accepted only by executeLegacyTask and behaves exactly like AsyncTask2.
     */
    @Deprecated
    public abstract static class LegacyAsyncTask<Input, Output> extends AsyncTask2<Input, Output> {
        public LegacyAsyncTask(Input input) {
            super(input);
        }
    }
}
