/*
 * Carries a response's status code, message and typed payload; status zero counts as success.
 */
package app.net.request;

import java.io.Serializable;

public class ApiResponse<T> implements Serializable {
    public int status;
    public String message;
    public T data;

    public boolean isSuccess() {
        return status == ErrorCode.STATUS_SUCCESS;
    }

}
