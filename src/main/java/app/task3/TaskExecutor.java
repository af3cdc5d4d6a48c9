/*
 * Thread pool that wraps each submitted task in a TaskFuture, tracks the futures currently
 * executing, and can cancel both those and the ones still queued. beforeExecute adds a future to
 * runningTasks on the worker thread and afterExecute removes it, so the list holds only tasks in
 * progress. TaskFuture compares by the wrapped task when both wrap the same class of Comparable
 * task. A work queue that orders its elements therefore sees PriorityTask priorities.
 */
package app.task3;

import app.util.Logger;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 优先级任务执行器，用于执行优先级不同的任务。<br>
 */
@SuppressWarnings("unchecked")
public class TaskExecutor extends ThreadPoolExecutor {

    private final Vector<TaskFuture> runningTasks;

    public TaskExecutor(int corePoolSize, int maximumPoolSize,
                        long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // Capacity matches the pool maximum, the most tasks that can execute at once.
        runningTasks = new Vector<TaskFuture>(maximumPoolSize);
    }

    public TaskExecutor(int corePoolSize, int maximumPoolSize,
                        long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue,
                        ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory);
        runningTasks = new Vector<TaskFuture>(maximumPoolSize);
    }

    public TaskExecutor(int corePoolSize, int maximumPoolSize,
                        long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue,
                        RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                handler);
        runningTasks = new Vector<TaskFuture>(maximumPoolSize);
    }

    public TaskExecutor(int corePoolSize, int maximumPoolSize,
                        long keepAliveTime, TimeUnit unit,
                        BlockingQueue<Runnable> workQueue,
                        ThreadFactory threadFactory,
                        RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory, handler);
        runningTasks = new Vector<TaskFuture>(maximumPoolSize);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        // Both overloads are reached from submit, so every submitted task enters the queue as a
        // TaskFuture.
        return new TaskFuture<T>(callable);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable,
                                            T defaultValue) {
        return new TaskFuture<T>(runnable, defaultValue);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    public void cancelAll() {
        BlockingQueue<Runnable> queue = getQueue();
        Iterator<Runnable> queueIte = queue.iterator();

        // Iterates a copy because afterExecute removes entries from worker threads while this loop
        // runs, and Vector's own iterator would fail on that.
        Iterator<TaskFuture> ite = new Vector<TaskFuture>(runningTasks).iterator();
        TaskFuture future;
        while (ite.hasNext()) {
            future = ite.next();
            if (future != null) {
                Logger.debug("The executing task: " + future.getClass()
                        + " will be canceled!");
                // true interrupts the worker thread running it.
                future.cancel(true);
            }
        }

        Runnable runnable;
        while (queueIte.hasNext()) {
            runnable = queueIte.next();
            // Queued entries are canceled in place and left in the queue; a canceled FutureTask
            // returns without running when a worker takes it.
            if (runnable instanceof BaseTask) {
                ((BaseTask) runnable).cancel(true);
            } else if (runnable instanceof TaskFuture) {
                ((TaskFuture) runnable).cancel(true);
            }
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // Removal is by identity, as FutureTask keeps Object's equals.
        if (runningTasks.indexOf(r) >= 0) {
            runningTasks.remove(r);
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Every runnable reaching a worker is cast to TaskFuture, which holds for tasks entered
        // through submit.
        runningTasks.add((TaskFuture) r);
    }

    public class TaskFuture<V> extends FutureTask<V> implements
            Comparable<TaskFuture<V>> {

        /**
         * The original Runnable or Callable, kept for comparison and for the player's
         * TaskExecutor.stopQueuedTasks, which resets the priority of the queued tasks.
         */
        public Object task;

        public TaskFuture(Callable<V> callable) {
            super(callable);
            task = callable;
        }

        public TaskFuture(Runnable runnable, V result) {
            super(runnable, result);
            task = runnable;
        }

        @Override
        public int compareTo(TaskFuture<V> other) {
            if (this == other) {
                return 0;
            } else if (other == null) {
                // A null other sorts after this one.
                return -1;
            }
            // Tasks of different classes, or non-Comparable ones, compare equal, so only
            // same-class tasks are ordered. For example, two FileLoadTasks with priorities 9 and
            // 10 give -1, while a FileLoadTask against a FontDownloadTask gives 0.
            if (task != null && other.task != null
                    && task.getClass().equals(other.task.getClass())) {
                if (task instanceof Comparable) {
                    return ((Comparable) task).compareTo(other.task);
                }
            }
            return 0;
        }
    }
}
