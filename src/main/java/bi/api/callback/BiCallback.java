package bi.api.callback;

/**
 * uploadFile uses this with T as BiResponse. Both outcomes receive a status code, a message and
 * the parsed entity.
 */
public interface BiCallback<T> {

    /**
     * 成功
     *
     * @param statusCode 状态码
     * @param message    信息
     * @param response   解析的实体
     */
    void onSuccess(int statusCode, String message, T response);

    /**
     * 错误
     *
     * @param statusCode 错误码
     * @param message    异常信息
     * @param response   解析的实体
     */
    void onFailure(int statusCode, String message, T response);
}
