package account.response;

import java.io.Serializable;

/**
 * 通行证接口的响应: status (0 为成功), code, message 和 data
 */
public class ApiResult<T> implements Serializable {
    private int status;
    private int code;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ApiResult{status=" + status + ", code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
