/*
 * Runs background work and delivers its outcome on the Handler's thread. A pool thread calls
 * run(), which executes compute() at background priority and posts either the result or the
 * exception message; handleMessage turns these into onResult or onError. schedule() submits the
 * task to the shared TaskManager and keeps the Future that cancel relies on. State moves from
 * PENDING to RUNNING to FINISHED, and cancel marks it CANCELED so later posts are dropped.
 * compareTo gives the priority queue its order, higher values first.
 */
package app.task.executor;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.util.Logger;

import java.util.concurrent.Future;

public abstract class PriorityTask<T> implements Runnable, Comparable<PriorityTask>, Handler.Callback {

    public enum TaskState {
        PENDING,
        RUNNING,
        CANCELED,
        FINISHED
    }

    /**
     * Volatile because the pool thread writes it in run() while other threads read it or set
     * CANCELED.
     */
    private volatile TaskState state = TaskState.PENDING;

    public static final int DEFAULT_PRIORITY = 10;

    public static final int MSG_NONE = 0;
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_ERROR = -1;

    private int priority;
    public Handler handler;

    public Future<?> future;

    public PriorityTask() {
        this(DEFAULT_PRIORITY);
    }

    public PriorityTask(int priority) {
        this.priority = priority;
        // new Handler(Callback) binds to the constructing thread's Looper, so a task must be
        // created on a Looper thread, and its callbacks run there.
        this.handler = new Handler(this);
    }

    /**
     * 异步执行的任务，子类重写该方法。该方法的结果会通过回调onResult接口回传到界面层。
     *
     * @return 封装了请求的返回数据
     */
    public abstract T compute() throws Exception;

    /**
     * 界面线程运行的异步结果
     *
     * @param data 线程运行结果
     */
    public abstract void onResult(T data);

    /**
     * 任务执行出错时的回调
     *
     * @param code  错误码
     * @param error 错误信息
     */
    public abstract void onError(int code, final String error);

    /**
     * Until this is called, future is null and cancel returns false.
     */
    public PriorityTask schedule() {
        future = TaskManager.getInstance().submit(this);
        return this;
    }

    /**
     * 把该任务标记为已完成状态
     */
    private void markFinished() {
        this.state = TaskState.FINISHED;
    }

    public final boolean isCanceled() {
        return this.state == TaskState.CANCELED;
    }

    public final boolean isFinished() {
        return this.state == TaskState.FINISHED;
    }

    public final boolean isRunning() {
        return this.state == TaskState.RUNNING;
    }

    /**
     * errCode rides in arg1, which handleMessage passes to onError as the code.
     */
    public final void postMessage(int msgType, int errCode, Object msgWhat) {
        if (handler != null && !isCanceled())
            handler.obtainMessage(msgType, errCode, 0, msgWhat).sendToTarget();
    }

    public final void postResult(int msgType, Object resultObj) {
        if (handler != null && !isCanceled())
            handler.obtainMessage(msgType, resultObj).sendToTarget();
    }

    public final void postWhat(int msgType) {
        if (handler != null && !isCanceled())
            handler.obtainMessage(msgType).sendToTarget();
    }

    public final void setPriorityNormal() {
        setPriority(DEFAULT_PRIORITY);
    }

    /**
     * DEFAULT_PRIORITY + 1 = 11, so under compareTo this task is taken before default tasks at 10.
     */
    public final void setPriorityHigh() {
        setPriority(DEFAULT_PRIORITY + 1);
    }

    public final void setPriorityLow() {
        setPriority(DEFAULT_PRIORITY - 1);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SUCCESS:
                this.onResult((T) msg.obj);
                break;
            case MSG_ERROR:
                // A null obj, such as an exception with no message, arrives as an empty string.
                this.onError(msg.arg1, msg.obj == null ? "" : msg.obj.toString());
                break;
        }
        return true;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        if (future != null) {
            Logger.debug("The waiting task, " + future.getClass() + ", will be canceled.");
            // CANCELED is set before the Future is canceled, so results posted from then on are
            // dropped by the post methods.
            this.state = TaskState.CANCELED;
            return future.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    /**
     * 比较两个任务的优先级
     *
     * @param other 另外的任务
     */
    @Override
    public final int compareTo(@NonNull PriorityTask other) {
        int left = other.getPriority();
        int right = this.priority;
        // A higher priority value sorts first, so the queue takes it first; equal priorities
        // compare as 0.
        return right > left ? -1 : (right < left) ? 1 : 0;
    }

    /**
     * 执行异步任务，该方法不需要手动调用，由线程池自动执行。
     */
    @Override
    public final void run() {
        //以后台线程优先级运行
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            this.state = TaskState.RUNNING;
            // Whatever compute returns, null included, goes out as MSG_SUCCESS.
            postResult(MSG_SUCCESS, compute());
        } catch (InterruptedException e) {
            Logger.error("Running task " + getClass().getCanonicalName() + " is interrupted");
            postMessage(MSG_ERROR, -1, e.getMessage());
        } catch (Exception e) {
            Logger.error("Error on running the task: " + e.getMessage());
            postMessage(MSG_ERROR, -1, e.getMessage());
        } finally {
            // Runs on success and failure alike, leaving the state FINISHED, including when cancel
            // set CANCELED during compute.
            this.markFinished();
        }
    }
}
