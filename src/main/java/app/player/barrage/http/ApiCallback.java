/*
 * No-op base callback; subclasses override onSuccess or onFailure as needed.
 */
package app.player.barrage.http;

/**
 * 网络回调
 *
 */

public class ApiCallback<T> {

    public void onSuccess(ApiResponse<T> response) {}

    public void onFailure(int status, String message) {}
}
