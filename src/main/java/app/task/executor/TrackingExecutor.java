/*
 * Thread pool that records which futures are currently executing so they can be canceled together
 * with those still queued. submit wraps each task in a TrackedFuture through newTaskFor.
 * beforeExecute adds the wrapper to runningTasks and afterExecute removes it, both under the
 * list's lock. TrackedFuture keeps the original task so queue ordering can defer to the task's own
 * compareTo.
 */
package app.task.executor;

import app.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TrackingExecutor extends ThreadPoolExecutor {

    //the currently running tasks
    private final List<TrackedFuture> runningTasks;

    public TrackingExecutor(int corePoolSize, int maximumPoolSize,
                            long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // Sized to the maximum thread count, the most entries beforeExecute can hold at once.
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public TrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public TrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public TrackingExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    public void cancelAll() {
        // PriorityBlockingQueue iterators walk a snapshot, so tasks queued after this line are not
        // canceled.
        Iterator<Runnable> queueIterator = this.getQueue().iterator();
        synchronized (runningTasks) {
            Iterator<TrackedFuture> runningIterator = runningTasks.iterator();

            for (; runningIterator.hasNext(); ) {
                TrackedFuture task = runningIterator.next();
                if (task != null) {
                    Logger.debug("The executing task: " + task.getClass() + " will be canceled!");
                    // cancel(true) interrupts the worker through the FutureTask wrapper. The
                    // wrapped PriorityTask's own state is not set to CANCELED, so messages it
                    // still posts are delivered.
                    task.cancel(true);
                }
            }
        }

        for (; queueIterator.hasNext(); ) {
            Runnable task = queueIterator.next();
            if (task instanceof CallbackTask) {
                CallbackTask theTask = (CallbackTask) task;
                theTask.cancel(true);
            } else if (task instanceof TrackedFuture) {
                TrackedFuture theTask = (TrackedFuture) task;
                // A canceled FutureTask stays queued until a worker takes it, and then its run
                // returns without calling the task.
                theTask.cancel(true);
            }
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (runningTasks) {
            if (runningTasks.indexOf(r) >= 0) {
                runningTasks.remove(r);
            }
        }
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        synchronized (runningTasks) {
            // Assumes every Runnable arrived through submit and newTaskFor; a plain Runnable given
            // to execute would fail this cast.
            runningTasks.add((TrackedFuture) r);
        }
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Overriding newTaskFor makes submit return a TrackedFuture that remembers the submitted
        // task.
        return new TrackedFuture<>(runnable, value);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }

    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new TrackedFuture<>(callable);
    }

    public class TrackedFuture<V> extends FutureTask<V> implements Comparable<TrackedFuture<V>> {

        Object task;

        public TrackedFuture(Callable<V> callable) {
            super(callable);
            this.task = callable;
        }

        public TrackedFuture(Runnable runnable, V result) {
            super(runnable, result);
            this.task = runnable;
        }

        @Override
        public int compareTo(TrackedFuture<V> right) {
            if (this == right) return 0;
            // A null argument sorts after this one.
            if (right == null) return -1;
            // Defers to the tasks' own compareTo only when both share one exact class. For
            // example, two different PriorityTask subclasses at priorities 11 and 9 compare as 0,
            // leaving their order to the queue.
            if (task != null && right.task != null && task.getClass().equals(right.task.getClass())) {
                if (task instanceof Comparable) {
                    return ((Comparable) task).compareTo(right.task);
                }
            }
            return 0;
        }
    }

}
