/*
 * Sends HTTP requests and keeps the response body as plain text in an ApiResponse instead of
 * parsing it. executeSync builds and logs the request, runs it on the calling thread and judges
 * success by the HTTP status code. executeAsync wraps the same call in a scheduled CallbackTask
 * and passes the result to an ApiCallback.
 */
package app.net.request;

import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task.executor.CallbackTask;
import app.util.Logger;

import java.util.Map;

public class StringHttpClient {
    public static ApiResponse getSync(String url, Map<String, Object> params) {
        return executeSync(new RequestBuilder().setUrl(url).setParams(params));
    }

    public static void getAsync(String url, Map<String, Object> params, Map<String, String> headers, ApiCallback callback) {
        // Unlike getSync, this variant also sends the caller's headers.
        executeAsync(new RequestBuilder().setUrl(url).setParams(params).setHeaders(headers), callback);
    }

    public static void executeAsync(final RequestBuilder builder, final ApiCallback callback) {
        CallbackTask task = new CallbackTask() {
            @Override
            public ApiResponse compute() throws Exception {
                return executeSync(builder);
            }

            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
                if (callback != null) {
                    callback.onError(errorCode, message);
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                super.onSuccess(apiResponse);
                if (apiResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(apiResponse);
                    }
                } else {
                    // A failed call, whose status executeSync filled with the HTTP code, e.g. 500,
                    // goes to onError; a 2xx body keeps status 0 and reaches the callback's
                    // onSuccess.
                    onError(apiResponse.status, apiResponse.message);
                }
            }
        };

        task.schedule();
    }

    public static ApiResponse executeSync(RequestBuilder builder) {
        RestVolleyRequest request = builder.build();
        String requestUrl = request.getUrl();
        Map<String, Object> params = builder.getParams();
        Map<String, String> headerMap = builder.getHeaders();
        Logger.log("sendRequest[" + builder.getMethodName() + "]:" + requestUrl + "\n[params: " + (params != null ? params.toString() : "null]") + "\n[headers: " + (headerMap != null ? headerMap.toString() : "null]"));
        RestVolleyResponse<String> response = request.syncExecute();
        // A fresh response starts at status 0, so the success branch only has to fill in data.
        ApiResponse result = new ApiResponse();
        if (response != null) {
            String data = response.data;
            Logger.log("httpResponse:" + data);
            int code = response.statusCode;

            // Any code from 200 to 299, or a not-modified answer, counts as success; e.g. 204
            // gives status 0 with whatever body came back, possibly null.
            if ((code >= 200 && code < 300)
                    || response.notModified
                    ) {
                result.data = data;
            } else {
                // Other codes, e.g. 404, become the status, so isSuccess reports failure.
                result.status = code;
                result.message = response.message;
            }
        } else {
            // -1 when the library returned no response object at all.
            result.status = ErrorCode.STATUS_NO_RESPONSE;
        }
        return result;
    }


}
