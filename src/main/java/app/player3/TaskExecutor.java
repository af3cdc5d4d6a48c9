/*
 * Runs PriorityTask work on one shared pool that wraps app.task3.TaskExecutor. The pool is built
 * with 2 core threads, a maximum of nine times the processor count, a 10-second keep-alive, a
 * priority queue for waiting tasks, and a discard-oldest policy for rejected tasks. execute
 * submits a task and returns its Future, purge cancels through the wrapped executor, and
 * stopQueuedTasks lowers the priority of waiting tasks.
 */
package app.player3;

import app.util.Logger;
import app.task3.PriorityTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 播放器任务执行
 */

public final class TaskExecutor {

    private static final int CORE_POOL_SIZE = 2;
    private static final int CPU_MULTIPLIER = 9;
    private static final int UNUSED_LIMIT = 10;

    /**
     * PriorityBlockingQueue orders elements by their compareTo, so every queued runnable must be
     * Comparable or the offer throws ClassCastException.
     */
    private static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable runnable) {
            // Threads are named Task #1, Task #2 and so on, counting across the whole process.
            return new Thread(runnable, "Task #" + threadCounter.getAndIncrement());
        }

    };
    private static TaskExecutor instance;

    private app.task3.TaskExecutor executor = new app.task3.TaskExecutor(CORE_POOL_SIZE,
            Runtime.getRuntime().availableProcessors() * CPU_MULTIPLIER, UNUSED_LIMIT, TimeUnit.SECONDS,
            taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    private TaskExecutor() {

    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TaskExecutor getInstance() {
        if (instance == null)
            instance = new TaskExecutor();
        return instance;
    }

    public final void purge() {
        executor.cancelAll();
    }

    /**
     * The task's class name is logged before submission.
     */
    public final Future<?> execute(PriorityTask task) {
        Logger.d("Execute a new task: " + task.getClass().getName());
        return executor.submit(task);
    }

    /**
     * Queued tasks are demoted, not removed. Each queued runnable is the TaskFuture that submit
     * made; its task is reset. Changing a queued element does not reorder the heap.
     */
    public final void stopQueuedTasks() {
        // The queue iterator walks a snapshot, so tasks queued during the loop keep their
        // priority.
        final BlockingQueue<Runnable> q = executor.getQueue();
        for (final Runnable r : q) {
            ((PriorityTask) ((app.task3.TaskExecutor.TaskFuture) r).task).setNormalPriority();
        }

    }
}
