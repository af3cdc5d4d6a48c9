/*
 * Base for tasks that run on an executor and report back through a Handler on the thread that
 * built them. run executes computeResult, then posts what=1 with the result, or what=-1 with the
 * exception message. handleMessage turns these into onSuccess and onError on the handler's thread.
 * A volatile status moves from PENDING to RUNNING to FINISHED, and cancel sets CANCELED. Once a
 * task is canceled, every send method drops its message. compareTo orders tasks by their priority
 * number, with the lower number first.
 */
package app.task3;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;

import app.util.Logger;

import java.util.concurrent.Future;

/**
 * 可设置优先级的异步任务，优先级可以动态比较并调整。<br>
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask>, Handler.Callback {
    /**
     * 默认优先级
     */
    public static final int DEFAULT_PRIORITY = 10;

    /**
     * 提交到线程池后得到的Future。
     */
    public Future<?> future;
    public Handler handler;
    private int priority;

    public enum Status {
        PENDING,
        RUNNING,
        CANCELED,
        FINISHED
    }

    private volatile Status status = Status.PENDING;

    public PriorityTask() {
        this(DEFAULT_PRIORITY);
    }

    /**
     * 构造一个优先级可设置的任务。
     *
     * @param priority 任务优先级
     */
    public PriorityTask(int priority) {
        this.priority = priority;
        // new Handler(this) binds to the constructing thread's Looper and throws if that thread
        // has none. Tasks must therefore be built on a Looper thread, and the callbacks then run
        // there.
        this.handler = new Handler(this);
    }

    private void markFinished() {
        status = Status.FINISHED;
    }

    public final boolean isCanceled() {
        return (status == Status.CANCELED);
    }

    public final boolean isFinished() {
        return (status == Status.FINISHED);
    }

    public final boolean isRunning() {
        return (status == Status.RUNNING);
    }

    public abstract Object computeResult() throws Exception;

    public abstract void onSuccess(Object obj);

    public abstract void onError(int what, String desc);

    public final void sendArgs(final int what, final int arg1, final Object obj) {
        if (handler != null && !isCanceled())
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
    }

    public final void sendObject(final int what, final Object o) {
        if (handler != null && !isCanceled())
            handler.obtainMessage(what, o).sendToTarget();
    }

    public final void sendEmpty(final int what) {
        if (handler != null && !isCanceled())
            handler.obtainMessage(what).sendToTarget();
    }

    /**
     * 设置普通优先级。
     */
    public final void setNormalPriority() {
        setPriority(DEFAULT_PRIORITY);
    }

    /**
     * 设置低优先级。
     */
    public final void setLowPriority() {
        setPriority(DEFAULT_PRIORITY + 1);
    }

    /**
     * 设置高优先级。
     */
    public final void setHighPriority() {
        setPriority(DEFAULT_PRIORITY - 1);
    }

    /**
     * 设置任务的优先级。
     *
     * @param priority 优先级，越大的优先级越低，优先级默认值为{@link #DEFAULT_PRIORITY}。
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // 任务执行成功
                onSuccess(msg.obj);
                break;
            case -1: // 任务执行出错
                // Errors posted by run carry code -1; a null message becomes an empty string.
                onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
                break;
            default:
                break;
        }
        // Returning true marks every message, including unknown codes, as handled.
        return true;
    }

    /**
     * 取消等待中的任务。
     * <p>
     * 需要处理InterruptedException，或者使用{@link #isCanceled()}检测中断停止状态。
     *
     * @param mayInterruptIfRunning 是否允许中断正在运行的任务
     * @return 是否成功取消
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Before submit there is no future, so nothing is canceled and false is returned. Status
        // is set first so that messages sent after this point are dropped.
        if (null != future) {
            Logger.debug("The waiting task, " + future.getClass() + ", will be canceled.");
            status = Status.CANCELED;
            return future.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    @Override
    public final int compareTo(@NonNull PriorityTask other) {
        int otherPriority = other.getPriority();
        // Example: priority 9 against 10 gives -1, so the higher-priority task sorts first in
        // ascending order.
        return priority > otherPriority ? 1 : (priority < otherPriority ? -1 : 0);
    }

    @Override
    public final void run() {
        // Sets the executing thread to background scheduling priority before any work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try {
            status = Status.RUNNING;
            Object result = this.computeResult();
            sendObject(1, result);
        } catch (final InterruptedException ie) {
            Logger.error("Running task " + this.getClass().getCanonicalName() + " is interrupted");
            sendArgs(-1, -1, ie.getMessage());
        } catch (final Exception e) {
            Logger.error("Error on running the task: " + e.getMessage());
            sendArgs(-1, -1, e.getMessage());
        } finally {
            // Runs even after cancel, so a canceled task that was running ends as FINISHED.
            markFinished();
        }
    }

    /**
     * 提交任务到任务队列。
     */
    public PriorityTask submit() {
        // Keeps the returned Future so that cancel can reach it.
        future = app.player3.TaskExecutor.getInstance().execute(this);
        return this;
    }

    /**
     * 获取任务优先级。
     *
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }
}
