/*
 * Keeps one lazily created instance that hands each PriorityTask to a TaskExecutor built on a
 * static PriorityBlockingQueue. That queue is unbounded, so the standard ThreadPoolExecutor never
 * starts more than the two core threads. Later tasks wait in the queue, and tasks of the same
 * class leave it highest priority first.
 */
package app.task2;

import app.util.Logger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskManager {

    private static final int KEEP_ALIVE_SECONDS = 10;
    private static final int CORE_POOL_SIZE = 2;
    private static final int THREAD_MULTIPLIER = 9;

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            return new Thread(r, "Task #" + threadCounter.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<>();

    /**
     * With 8 processors, for example, the maximum is 72 threads. The maximum and the
     * discard-oldest policy only take effect if the queue refuses a task.
     */
    private TaskExecutor executor = new TaskExecutor(CORE_POOL_SIZE, Runtime.getRuntime().availableProcessors() * THREAD_MULTIPLIER, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
    private static TaskManager instance;

    /**
     * 获取实例
     * @return TaskManager
     */
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    private TaskManager() {

    }

    /**
     * Cancel action
     */
    public final void cancelAll() {
        executor.cancelAll();
    }

    /**
     * 执行
     * @param task PriorityTask
     * @return Future
     */
    public final Future<?> submit(PriorityTask task) {
        Logger.info("Execute a new task: " + task.getClass().getName());
        return executor.submit(task);
    }

    /**
     * 重新设置队列中等待任务的优先级
     */
    public final void boostQueuedTasks() {
        // Resets every waiting task to priority 10. Each payload is cast to PriorityTask, so the
        // queue is expected to hold only PriorityTask submissions.
        for (TaskExecutor.PriorityFuture future : (BlockingQueue<TaskExecutor.PriorityFuture>) (BlockingQueue) executor.getQueue()) {
            ((PriorityTask) future.payload).setPriorityHigh();
        }
    }

}
