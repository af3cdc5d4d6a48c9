/*
 * Narrows the result callback: onSuccess runs only when compute returns an ApiResponse, and other
 * results and errors do nothing unless overridden.
 */
package app.task.executor;

import app.net.request.ApiResponse;

public abstract class CallbackTask<T> extends PriorityTask<T> {

    @Override
    public abstract T compute() throws Exception;

    @Override
    public void onResult(T data) {
        if (data instanceof ApiResponse) {
            onSuccess((ApiResponse) data);
        }
    }

    @Override
    public void onError(int code, String error) {

    }

    public void onSuccess(ApiResponse payload) {

    }
}
