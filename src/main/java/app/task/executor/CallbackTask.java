package app.task.executor;

import app.net.request.ApiResponse;

public abstract class CallbackTask extends PriorityTask {

    @Override
    public abstract Object compute() throws Exception;

    @Override
    public void onResult(Object data) {
        // Only ApiResponse results reach onSuccess; null or any other type is dropped.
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
