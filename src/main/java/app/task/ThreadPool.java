/*
 * Wraps a ThreadPoolExecutor with null and shutdown checks, named daemon threads, and shutdown
 * methods that block. The submitting methods and shutdown methods are synchronized on the
 * instance. A submit that arrives while shutdown waits for termination blocks until that wait
 * ends, then fails the check with IllegalStateException.
 */
package app.task;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPool {

    private String name;
    private ThreadPoolExecutor executor;
    private static final int CORE_POOL_SIZE = 8;
    private static final int MAX_POOL_SIZE = 128;
    /**
     * Applies only to threads above the core size, which this executor never creates, so idle core
     * threads stay alive.
     */
    private static final int KEEP_ALIVE_SECONDS = 1;
    /**
     * 10,000 ms: the longest that shutdown and shutdownNow block waiting for tasks.
     */
    private static final int AWAIT_TIMEOUT_MS = 1000 * 10;

    public ThreadPool(String name) {
        this(name, CORE_POOL_SIZE, MAX_POOL_SIZE);
    }

    public ThreadPool(String name, int corePoolSize, int maxPoolSize) {
        this.name = name;
        // The queue is unbounded, so no threads beyond the core ones are ever started;
        // further tasks wait in the queue.
        this.executor = new ThreadPoolExecutor(
                corePoolSize, maxPoolSize,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory());
    }

    private void checkNotShutdown() {
        if (this.executor.isShutdown()) {
            throw new IllegalStateException("this ThreadPool has been shutdown!!");
        }
    }

    private void checkNotNull(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("task must not be null !!");
        }
    }

    /**
     * Throws IllegalStateException after shutdown and IllegalArgumentException for null, checked
     * in that order.
     */
    public synchronized void execute(Runnable command) {
        checkNotShutdown();
        checkNotNull(command);
        this.executor.execute(command);
    }

    public String getName() {
        return name;
    }

    public boolean isShutdown() {
        return this.executor.isShutdown();
    }

    public boolean isTerminated() {
        return this.executor.isTerminated();
    }

    /**
     * purge first clears cancelled Future tasks from the queue, and remove then returns true only
     * if this exact Runnable is still waiting. The executor wraps tasks from submitRunnable, so
     * removing the original Runnable finds nothing.
     */
    public synchronized boolean remove(Runnable runnable) {
        this.executor.purge();
        return this.executor.remove(runnable);
    }

    /**
     * Shutdown this thread pool and block current thread
     *
     * @throws InterruptedException
     */
    public synchronized void shutdown() throws InterruptedException {
        // The result of awaitTermination is not checked, so this returns after at most ten seconds
        // whether or not the tasks have finished. An interrupt during the wait surfaces as
        // InterruptedException.
        this.executor.shutdown();
        this.executor.awaitTermination(AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    /**
     * Attempts to stop all actively executing tasks, halts the processing of waiting tasks, and returns a list of
     * the tasks that were awaiting execution.
     *
     * @throws InterruptedException
     */
    public synchronized List<Runnable> shutdownNow() throws InterruptedException {
        // shutdownNow interrupts running tasks and drains the queue; a task that ignores
        // interruption can keep running past the ten-second wait.
        List<Runnable> pendingTasks = this.executor.shutdownNow();
        this.executor.awaitTermination(AWAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        return pendingTasks;
    }

    public synchronized Future<?> submitRunnable(Runnable task) {
        checkNotShutdown();
        checkNotNull(task);
        return this.executor.submit(task);
    }

    public synchronized <T> Future<T> submitCallable(Callable<T> task) {
        checkNotShutdown();
        checkNotNull(task);
        return this.executor.submit(task);
    }

    /**
     * Thread names join a fixed prefix, a process-wide factory counter and a per-factory thread
     * counter. For example, the second factory's first thread gets factory number 2 and thread
     * number 1.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup(): Thread.currentThread().getThreadGroup();
            namePrefix = "HJCommon-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the VM choose the size.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // Daemon threads don't keep the JVM alive. Thread.setPriority caps the maximum
            // priority at the thread group's limit.
            t.setDaemon(true);
            t.setPriority(Thread.MAX_PRIORITY);
            return t;
        }
    }
}
