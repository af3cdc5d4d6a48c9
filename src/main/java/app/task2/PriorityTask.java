package app.task2;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import app.util.Logger;

import java.util.concurrent.Future;

/**
 * 带优先级的runnable对象.<br>请继承此类实现自己的任务
 */
public abstract class PriorityTask implements Runnable, Comparable<PriorityTask>, Handler.Callback {

    /**
     * Delivered to handleMessage on the handler's thread, which then calls onResult with msg.obj.
     */
    public static final int MSG_RESULT = 1;

    /**
     * Sent by run() with arg1 of -1 and the exception message, so onError always gets kind -1 from
     * this class.
     */
    public static final int MSG_ERROR = -1;

    public static final int PRIORITY_MIN = 0;

    public static final int DEFAULT_PRIORITY = 10;

    private int priority;

    /**
     * Volatile because run() writes it on a pool thread while cancelTask and the isXxx checks may
     * run on another thread.
     */
    private volatile State state = State.PENDING;

    public Handler handler;

    public Future<?> future;

    /**
     * <p>
     * 任务状态：<br/> PENDING待执行<br/>
     * RUNNING执行中<br/> CANCELED用户调用cancelTask，强制取消<br/> FINISHED任务执行结束.
     * </p>
     */
    public enum State {
        PENDING, RUNNING, CANCELED, FINISHED
    }

    /**
     * 构造方法
     */
    public PriorityTask() {
        this(DEFAULT_PRIORITY);
    }

    /**
     * 设置任务一般优先级
     *
     * @param priority 优先级，默认为10
     */
    public PriorityTask(int priority) {
        this.priority = priority;
        // Handler(Callback) binds to the Looper of the constructing thread, so onResult and
        // onError run there, not on the pool thread. The constructing thread must have a Looper or
        // this throws.
        this.handler = new Handler(this);
    }

    /**
     * 执行任务
     */
    public abstract Object compute() throws Exception;

    /**
     * 结果回调
     *
     * @param data 返回的数据
     */
    public abstract void onResult(Object data);

    /**
     * 失败回调
     *
     * @param kind 错误码
     * @param message 消息
     */
    public abstract void onError(int kind, String message);

    private void markFinished() {
        state = State.FINISHED;
    }

    /**
     * 任务是否已取消
     *
     * @return 是或否
     */
    public final boolean isCanceled() {
        return state == State.CANCELED;
    }

    /**
     * 任务是否执行完成
     *
     * @return 是或否
     */
    public final boolean isFinished() {
        return state == State.FINISHED;
    }

    /**
     * 任务是否执行中
     *
     * @return 是或否
     */
    public final boolean isRunning() {
        return state == State.RUNNING;
    }

    /**
     * 发送带参数的message
     *
     * @param what int
     * @param arg1 int
     * @param obj 参数
     */
    public final void postMessageWithArgs(int what, int arg1, Object obj) {
        // A task already marked canceled posts nothing, so neither callback fires. Messages queued
        // before the cancel are still delivered.
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what, arg1, 0, obj).sendToTarget();
        }
    }

    /**
     * 使用handler发生消息
     *
     * @param what int
     * @param obj 参数
     */
    public final void postMessage(int what, Object obj) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }

    /**
     * 使用handler发送空消息.
     *
     * @param what int
     */
    public final void postEmptyMessage(int what) {
        if (handler != null && !isCanceled()) {
            handler.obtainMessage(what).sendToTarget();
        }
    }

    /**
     * 将优先级设为默认值10.
     */
    public final void setPriorityHigh() {
        // Equal to the constructor default, so this only restores the default.
        setPriority(DEFAULT_PRIORITY);
    }

    /**
     * 将优先级设为11
     */
    public final void setPriorityHighest() {
        setPriority(DEFAULT_PRIORITY + 1);
    }

    /**
     * 将优先级设为9
     */
    public final void setPriorityLow() {
        setPriority(DEFAULT_PRIORITY - 1);
    }

    /**
     * 自定义任务的优先级
     *
     * @param priority 任务优先级
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MSG_RESULT:
                onResult(msg.obj);
                break;

            case MSG_ERROR:
                // A null exception message becomes "", so onError never receives null.
                onError(msg.arg1, msg.obj != null ? msg.obj.toString() : "");
                break;

            default:
                break;
        }
        // Returning true stops the Handler from passing the message on to its own handleMessage.
        return true; // message is processed
    }

    /**
     * 取消任务
     *
     * @param mayInterruptIfRunning true/false
     * @return true/false
     */
    public boolean cancelTask(boolean mayInterruptIfRunning) {
        if (future != null) {
            Logger.info("The waiting task, " + future.getClass() + ", will be canceled.");
            state = State.CANCELED;
            // Returns false if execute() was never called, because future is only set there.
            return future.cancel(mayInterruptIfRunning);
        }
        return false;
    }

    /**
     * 按优先级比较任务
     *
     * @param another {@link PriorityTask}
     * @return 1、-1或0
     */
    @Override
    public final int compareTo(@NonNull PriorityTask another) {
        // Compares by getPriority() only. For example, 11 against 10 gives -1, so the higher
        // priority is taken first, and equal values give 0, leaving their order to the queue.
        final int other = another.getPriority();
        if (priority > other) {
            return -1;
        } else {
            return priority < other ? 1 : 0;
        }
    }

    /**
     * 执行任务
     */
    @Override
    public final void run() {
        // This lowers the pool thread itself, and the setting stays on that thread for later
        // tasks.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            // RUNNING is set before compute and FINISHED in finally, so FINISHED is reached even
            // when compute throws.
            state = State.RUNNING;
            Object result = compute();
            postMessage(MSG_RESULT, result);
        } catch (InterruptedException e) {
            Logger.error("Running task " + getClass().getCanonicalName() + " is interrupted");
            postMessageWithArgs(MSG_ERROR, -1, e.getMessage());
        } catch (Exception e) {
            Logger.error("Error on running the task: " + e.getMessage());
            postMessageWithArgs(MSG_ERROR, -1, e.getMessage());
        } finally {
            markFinished();
        }
    }

    /**
     * 执行任务
     *
     * @return 当前任务
     */
    public PriorityTask execute() {
        // The returned future is what cancelTask later cancels.
        future = TaskManager.getInstance().submit(this);
        return this;
    }

    /**
     * 获取优先级
     *
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }
}
