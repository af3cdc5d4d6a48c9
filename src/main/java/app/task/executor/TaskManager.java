/*
 * Process-wide singleton that owns one TrackingExecutor fed by a priority queue, so queued tasks
 * wait in priority order rather than arrival order. submit sends each PriorityTask to that
 * executor, and the other methods act on its queued or running entries.
 */
package app.task.executor;

import app.util.Logger;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskManager {

    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_MULTIPLIER = 9;
    private static final int KEEP_ALIVE_SECONDS = 10;

    private static TaskManager instance = null;

    private static final BlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<>();

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        public Thread newThread(Runnable r) {
            return new Thread(r, "Task #" + threadCounter.getAndIncrement());
        }
    };

    /**
     * Two core threads, up to processors × 9 (36 on a 4-core device), and extra threads idle out
     * after 10 seconds. When a submission is rejected, DiscardOldestPolicy drops the entry at the
     * queue's head (here the highest-priority one) and retries.
     */
    private TrackingExecutor pool = new TrackingExecutor(CORE_POOL_SIZE,
            Runtime.getRuntime().availableProcessors() * MAX_POOL_MULTIPLIER,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, taskQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    //为构造函数设置访问权限
    private TaskManager() {
        //do nothing
    }

    //创建静态方法
    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public final void cancelAll() {
        pool.cancelAll();
    }

    public final Future<?> submit(PriorityTask task) {
        Logger.debug("Execute a new task: " + task.getClass().getName());
        return pool.submit(task);
    }

    public final void resetQueuedPriorities() {
        for (Iterator<Runnable> iterator = pool.getQueue().iterator(); iterator.hasNext(); ) {
            // Queued entries are the TrackedFuture wrappers that submit creates, so the
            // PriorityTask is reached through their task field.
            PriorityTask task = (PriorityTask) ((TrackingExecutor.TrackedFuture) iterator.next()).task;
            task.setPriorityNormal();
        }
    }
}
