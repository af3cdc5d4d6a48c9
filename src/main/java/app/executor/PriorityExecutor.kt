/*
 * Runs Runnables on a thread pool whose waiting queue is ordered by priority, and can hold workers
 * before each task starts. execute wraps each task in PriorityRunnable so the
 * PriorityBlockingQueue can compare entries. pause and resume flip a flag under a lock that
 * beforeExecute waits on. CallbackTask wraps background work with callbacks posted to one
 * main-looper Handler shared by all tasks.
 */
package app.executor

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.annotation.IntRange
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

/**
 * app.executor
 * <p>
 * 优先级线程池 能够控制任务的优先级
 */
object PriorityExecutor {
    val instance: PriorityExecutor get() = this


    /**
     * Guards paused; pausedCondition is where workers wait while it is set.
     */
    private var lock = ReentrantLock()
    private var pausedCondition: Condition = lock.newCondition()

    private val executor: ThreadPoolExecutor
    private val mainHandler = Handler(Looper.getMainLooper())

    private var paused = false

    init {
        val cpuCount = Runtime.getRuntime().availableProcessors()
        val corePoolSize = cpuCount + 1
        // With 4 processors, this gives a core size of 5 and a maximum of 9. Because the queue is
        // unbounded, the pool never grows past the core size.
        val maxPoolSize = cpuCount * 2 + 1
        val keepAliveTime = 30.toLong()
        val timeUnit = TimeUnit.SECONDS
        // A task handed straight to a newly started core thread skips the queue, so priority only
        // orders tasks that have to wait.
        val workQueue = PriorityBlockingQueue<Runnable>()
        val threadFactory = object : ThreadFactory {
            private val count = AtomicLong()

            override fun newThread(runnable: Runnable): Thread {
                val thread = Thread(runnable)
                thread.name = "classX-executor-" + count.getAndIncrement()
                return thread
            }
        }
        executor = object : ThreadPoolExecutor(
                corePoolSize,
                maxPoolSize,
                keepAliveTime,
                timeUnit,
                workQueue,
                threadFactory
        ) {
            // This runs on the worker after it has taken a task, so pause holds tasks that are
            // about to start and never interrupts running ones. The loop re-checks the flag after
            // each wakeup.
            override fun beforeExecute(t: Thread?, r: Runnable?) {
                lock.lock()
                try {
                    while (paused) {
                        pausedCondition.await()
                    }
                } finally {
                    lock.unlock()
                }
            }

            override fun afterExecute(r: Runnable?, t: Throwable?) {
            }
        }
    }

    /**
     * The 0..10 range is a lint hint only; any Int compares correctly.
     */
    fun execute(@IntRange(from = 0, to = 10) priority: Int = 0, runnable: Runnable) {
        executor.execute(PriorityRunnable(priority, runnable))
    }

    fun pause() {
        lock.lock()
        try {
            paused = true
        } finally {
            lock.unlock()
        }
    }

    /**
     * signalAll wakes every waiting worker, and each re-checks paused under the lock.
     */
    fun resume() {
        lock.lock()
        try {
            paused = false
            pausedCondition.signalAll()
        } finally {
            lock.unlock()
        }
    }


    class PriorityRunnable(
            private val priority: Int,
            private val runnable: Runnable
    ) : Runnable, Comparable<PriorityRunnable> {

        override fun run() {
            runnable.run()
        }

        /**
         * Higher priority sorts first: 10 against 0 returns -1, so 10 is taken first. Equal
         * priorities keep no submission order.
         */
        override fun compareTo(other: PriorityRunnable): Int {
            return when {
                priority < other.priority -> 1
                priority > other.priority -> -1
                else -> 0
            }
        }
    }

    /**
     * 带任务执行前后回调
     */
    abstract class CallbackTask<T> : Runnable {
        /**
         * onPreExecute is posted without waiting, so it may run on the main thread after
         * doInBackground has started or even finished.
         */
        override fun run() {
            mainHandler.post {
                onPreExecute()
            }
            // If doInBackground throws, the exception leaves run and no onPostExecute is posted.
            val result: T? = doInBackground()
            // 在主线程阻塞时，只处理最后一次回调
            mainHandler.removeCallbacksAndMessages(this)
            // The handler is shared, so only this task's pending onPostExecute is cleared above;
            // other tasks' callbacks and this task's onPreExecute stay queued.
            mainHandler.postAtTime({
                // This runs on the main thread, and result may be null.
                onPostExecute(result)
            }, this, SystemClock.uptimeMillis())
        }

        /**
         * The default does nothing.
         */
        open fun onPreExecute() {
        }

        abstract fun doInBackground(): T?

        abstract fun onPostExecute(result: T?)
    }
}
