/*
 * Supplies no-op success and error callbacks, so subclasses need only implement computeResult.
 */
package app.task3;

/**
 * 任务基类<br>
 */
public abstract class BaseTask extends PriorityTask {

    @Override
    public abstract Object computeResult() throws Exception;

    @Override
    public void onSuccess(Object result) {
    }

    @Override
    public void onError(int code, String desc) {
    }
}
