/*
 * Status codes for responses: zero means success, and the negative values mark no response, a
 * parse error or a failed request.
 */
package app.net.request;

public class ErrorCode {
    /**
     * 无响应
     */
    public static final int STATUS_NO_RESPONSE = -1;

    /**
     * 成功
     */
    public static final int STATUS_SUCCESS = 0;

    /**
     * 解析异常
     */
    public static final int STATUS_PARSE_ERROR = -2;

    public static final int STATUS_REQUEST_FAILED = -3;

}
