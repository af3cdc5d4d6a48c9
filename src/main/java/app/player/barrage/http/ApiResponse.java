/*
 * Common envelope: status 0 means success, data holds the payload, message any error.
 */
package app.player.barrage.http;

import java.io.Serializable;

/**
 * 通用响应
 *
 */
public class ApiResponse<T> implements Serializable {

    public T data;
    public int status;
    public String message;


    public boolean isSuccess() {
        return status == ApiStatus.SUCCESS;
    }

}
