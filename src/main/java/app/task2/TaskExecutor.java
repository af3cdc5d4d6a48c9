package app.task2;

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

/**
 * Executor
 */
public class TaskExecutor extends ThreadPoolExecutor {

    /**
     * Holds the futures currently on a worker thread, so cancelAll can interrupt them. Waiting
     * work sits in getQueue() instead.
     */
    private final List<PriorityFuture> runningTasks;

    /**
     * 构造方法
     * @param corePoolSize int
     * @param maximumPoolSize int
     * @param keepAliveTime long
     * @param unit TimeUnit
     * @param workQueue BlockingQueue
     * @param threadFactory ThreadFactory
     * @param handler RejectedExecutionHandler
     */
    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    /**
     * 构造方法
     * @param corePoolSize int
     * @param maximumPoolSize int
     * @param keepAliveTime long
     * @param unit TimeUnit
     * @param workQueue BlockingQueue
     * @param handler RejectedExecutionHandler
     */
    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    /**
     * 构造方法
     * @param corePoolSize int
     * @param maximumPoolSize int
     * @param keepAliveTime long
     * @param unit TimeUnit
     * @param workQueue BlockingQueue
     * @param threadFactory ThreadFactory
     */
    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    /**
     * 构造方法
     * @param corePoolSize int
     * @param maximumPoolSize int
     * @param keepAliveTime long
     * @param unit TimeUnit
     * @param workQueue BlockingQueue
     */
    public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        runningTasks = new ArrayList<>(maximumPoolSize);
    }

    /**
     * Cancel action
     */
    public void cancelAll() {
        // submit() queues PriorityFuture wrappers. A bare Runnable reaches the queue only through
        // execute().
        Iterator<Runnable> pendingTasks = getQueue().iterator();
        synchronized (runningTasks) {
            Iterator<PriorityFuture> runningTasksIt = runningTasks.iterator();
            while (runningTasksIt.hasNext()) {
                FutureTask<?> ft = runningTasksIt.next();
                if (ft != null) {
                    Logger.info("The executing task: " + ft.getClass() + " will be canceled!");
                    // cancel(true) interrupts the worker. The PriorityTask inside keeps its own state,
                    // because only cancelTask sets CANCELED.
                    ft.cancel(true);
                }
            }
        }
        while (pendingTasks.hasNext()) {
            Object task = pendingTasks.next();
            if (task instanceof ResultTask) {
                ResultTask requestTask = (ResultTask) task;
                requestTask.cancelTask(true);
            } else if (task instanceof PriorityFuture) {
                PriorityFuture<?> callingTask = (PriorityFuture<?>) task;
                callingTask.cancel(true);
            }
        }
    }

    /**
     * After execution
     * @param r Runnable
     * @param t Throwable
     */
    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // FutureTask does not override equals, so the lookup is by identity.
        synchronized (runningTasks) {
            int idx = runningTasks.indexOf(r);
            if (idx >= 0) {
                runningTasks.remove(r);
            }
        }
    }


    /**
     * Pre execution
     * @param t Thread
     * @param r Runnable
     */
    @Override
    public void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // Every task run by this pool must be a PriorityFuture. Both newTaskFor overrides ensure
        // this for submit, but a plain Runnable passed to execute() would throw ClassCastException
        // here.
        synchronized (runningTasks) {
            runningTasks.add((PriorityFuture) r);
        }
    }


    /**
     * NewTaskFor
     * @param runnable Runnable
     * @param value T
     * @param <T> 结果类型
     * @return RunnableFuture T
     */
    @Override
    public <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // Wrapping is needed because FutureTask is not Comparable, and a PriorityBlockingQueue
        // needs comparable elements.
        return new PriorityFuture<>(runnable, value);
    }


    /**
     * Runnable
     * @param task Runnable
     * @return Future
     */
    @Override
    public Future<?> submit(Runnable task) {
        return super.submit(task);
    }


    /**
     * NewTaskFor
     * @param callable Callable
     * @param <T> 结果类型
     * @return RunnableFuture
     */
    @Override
    public <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFuture<>(callable);
    }

    /**
     * Priority future
     */
    public class PriorityFuture<V> extends FutureTask<V> implements Comparable<PriorityFuture<V>> {
        /**
         * Keeps the original Runnable or Callable so compareTo can delegate to it and
         * TaskManager.boostQueuedTasks can reach the queued task.
         */
        Object payload;

        public PriorityFuture(Callable<V> callable) {
            super(callable);
            payload = callable;
        }

        public PriorityFuture(Runnable runnable, V result) {
            super(runnable, result);
            payload = runnable;
        }

        @Override
        public int compareTo(PriorityFuture<V> another) {
            if (this == another) {
                return 0;
            }
            if (another == null) {
                return -1;
            }
            // Delegates only when both payloads are the same concrete class and Comparable. Two
            // different PriorityTask subclasses compare as 0, so priority ordering applies only
            // within one subclass.
            if (payload != null && another.payload != null && payload.getClass().equals(another.payload.getClass()) && payload instanceof Comparable) {
                return ((Comparable) payload).compareTo(another.payload);
            }
            return 0;
        }
    }

}
