/*
 * Holds request outcome hooks; both do nothing unless overridden.
 */
package app.net.request;

public class ApiCallback<T> {
    public void onSuccess(ApiResponse<T> response) {
    }

    public void onError(int errorCode, String message) {
    }
}
