/*
 * Reports a failed account API request to the analytics error channel. The HTTP status and request
 * message are packed into a key:value; string and uploaded under the account tag, the H5 package
 * and code 109. The same data is then written to the log.
 */
package account.bi;

import app.account.constants.AccountConstants;
import app.util.Logger;
import app.sdk.core.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class ErrorCodeUploader {
    // 上报字段的键
    public static final String HTTP_CODE_KEY = "http_code";
    public static final String REQUEST_MESSAGE_KEY = "request_message";
    // 账号服务H5应用包名
    public static final String ACCOUNT_H5_PACKAGE = "com.quavivik.account.h5";

    // 上报错误码
    public static final int UPLOAD_ERROR_CODE = 109;

    /**
     * 上报错误信息。
     *
     * @param requestMessage 账号API请求消息
     * @param httpStatus     请求返回的http状态码
     */
    public static void reportError(int httpStatus, String requestMessage) {
        try {
            // HashMap iteration order is unspecified, so the pairs may come out in either order,
            // e.g. http_code:500;request_message:timeout; or the reverse.
            Map<String, String> eventMaps = new HashMap<>();
            eventMaps.put(HTTP_CODE_KEY, String.valueOf(httpStatus));
            eventMaps.put(REQUEST_MESSAGE_KEY, requestMessage);

            StringBuilder stringBuilder = new StringBuilder();
            for (String key : eventMaps.keySet()) {
                stringBuilder.append(key).append(":").append(eventMaps.get(key)).append(";");
            }

            Analytics.getInstance().uploadError(
                    AccountConstants.TAG,
                    ACCOUNT_H5_PACKAGE,
                    String.valueOf(UPLOAD_ERROR_CODE),
                    stringBuilder.toString());

            Logger.log("error code upload:" +
                    AccountConstants.TAG +
                    UPLOAD_ERROR_CODE +
                    ACCOUNT_H5_PACKAGE +
                    eventMaps);

        } catch (Exception e) {
            // Any exception from building, uploading or logging is printed here and does not reach
            // the caller.
            e.printStackTrace();
        }
    }
}
