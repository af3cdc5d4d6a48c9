/*
 * Narrows PriorityTask so that compute returns T. Only results that are ApiResponse instances
 * reach onTaskResult; by default, other results and all errors are dropped.
 */
package app.task2;

import app.player.barrage.http.ApiResponse;

/**
 * 将{@link ApiResponse}类型的结果分发到onTaskResult的任务
 */
public abstract class ResultTask<T> extends PriorityTask {

    /**
     * 执行任务
     */
    @Override
    public abstract T compute() throws Exception;

    /**
     * on task result
     *
     * @param response {@link ApiResponse}
     */
    public void onTaskResult(T response) {

    }

    @Override
    public void onResult(Object entity) {
        if (entity instanceof ApiResponse) {
            onTaskResult((T) entity);
        }
    }

    @Override
    public void onError(int kind, String message) {

    }
}
