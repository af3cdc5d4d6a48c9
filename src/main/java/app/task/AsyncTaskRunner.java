/*
 * Runs background work on one shared worker thread and hands results to the main thread through a
 * Handler on the main looper. The executor has a single thread, so tasks run one at a time in
 * submission order, and their main-thread callbacks are posted in that same order. Both fields are
 * static, so every caller in the process shares one queue.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskRunner {

    @Deprecated
    public abstract static class LegacyTask<Input, Output> extends AsyncTask2<Input, Output> {
        public LegacyTask(Input input) {
            super(input);
        }
    }

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Calls the abstract hooks directly rather than workInBackground and workInForeground, so
     * overriding those wrappers changes nothing here. A null task is ignored.
     */
    private static <IN, OUT> void runTask(final AsyncTask2<IN, OUT> task) {
        if (task != null) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // If onDoInBackground throws, nothing is posted and the foreground hook never
                    // runs for that task.
                    final OUT out = task.onDoInBackground(task.mInput);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            task.onPostExecuteForeground(out);
                        }
                    });
                }
            });
        }
    }

    @Deprecated
    public static <IN, OUT> void executeLegacyTask(final LegacyTask<IN, OUT> legacyTask){
        runTask(legacyTask);
    }

    public static <IN, OUT> void executeTask(final AsyncTask2<IN, OUT> task) {
        runTask(task);
    }

    public static void executeRunnable(final Runnable runnable){
        if (runnable != null){
            backgroundExecutor.execute(runnable);
        }
    }

    /**
     * 把任务放到子线程中，任务执行完之后，在main looper中运行 callback；
     * 具有顺序性；这里只执行一次回调callback，不同于 ｛public  static <IN,OUT> void executeTask(final AsyncTask2<IN,OUT> asyncTask)｝
     * 该方法一般用于 为了执行这个 task 操作的启动一个不得不是 异步的工作-即启动 子线程，为了就是执行这里的 task；
     * */
    public static void executeWithCallback(final Runnable task, final Runnable callbackInMainThread) {
        // The callback is posted only after task.run returns on the worker thread, so it runs on
        // the main thread after the task's effects. If both arguments are null, an empty job still
        // takes a turn in the single-thread queue.
        backgroundExecutor.execute(new Runnable() {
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
}
