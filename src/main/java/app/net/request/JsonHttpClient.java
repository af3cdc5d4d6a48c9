/*
 * Sends HTTP requests and turns a JSON body into an ApiResponse, either on the calling thread or
 * through a scheduled CallbackTask. The get helpers wrap a URL and parameters in a RequestBuilder
 * and go through executeSync, which builds the request, logs it, runs it synchronously and maps
 * the outcome onto status codes. executeAsync runs the same executeSync in a task's compute step
 * and routes the result to the caller's ApiCallback, turning a parsed response with a non-success
 * status into an error.
 */
package app.net.request;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task.executor.CallbackTask;
import com.google.gson.JsonSyntaxException;
import app.util.Logger;

import java.lang.reflect.Type;
import java.util.Map;

public class JsonHttpClient {
    public static ApiResponse getSync(String url, Map<String, Object> params) {
        // A null type makes executeSync read the body as ApiResponse<String>.
        return getSyncTyped(url, params, null);
    }

    public static ApiResponse getSyncTyped(String url, Map<String, Object> params, Type dataType) {
        return executeSync(new RequestBuilder().setUrl(url).setParams(params), dataType);
    }

    public static void getAsync(String url, Map<String, Object> params, ApiCallback callback) {
        getAsyncTyped(url, params, callback, null);
    }

    public static void getAsyncTyped(String url, Map<String, Object> params, final ApiCallback callback, final Type dataType) {
        executeAsync(new RequestBuilder().setUrl(url).setParams(params), callback, dataType);
    }

    public static void executeAsync(final RequestBuilder builder, final ApiCallback callback, final Type dataType) {
        CallbackTask task = new CallbackTask() {
            @Override
            public ApiResponse compute() throws Exception {

                // executeSync never returns null, because it always starts from a fresh
                // ApiResponse and only replaces it with a non-null parse result.
                return executeSync(builder, dataType);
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
                // A response that arrived but reports a non-zero status, e.g. a parse error of -2,
                // is sent to onError with that status and message, so the callback's onSuccess is
                // reached only with status 0.
                if (apiResponse.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(apiResponse);
                    }
                } else {
                    onError(apiResponse.status, apiResponse.message);
                }
            }
        };

        task.schedule();
    }

    /**
     * No response gives -1, a response without a body copies its status code and message, and
     * unparseable JSON gives -2. Otherwise the parsed object is returned as is, with its status
     * read from the JSON, so a body without a status field leaves the int at 0 and reads as
     * success.
     */
    public static ApiResponse executeSync(RequestBuilder builder, Type dataType) {
        RestVolleyRequest request = builder.build();
        String requestUrl = request.getUrl();
        Map<String, Object> params = builder.getParams();
        Map<String, String> headerMap = builder.getHeaders();
        Logger.log("sendRequest[" + builder.getMethodName() + "]:" + requestUrl + "\n[params: " + (params != null ? params.toString() : "null]") + "\n[headers: " + (headerMap != null ? headerMap.toString() : "null]"));

        RestVolleyResponse<String> response = request.syncExecute();
        ApiResponse result = new ApiResponse();
        if (response != null) {

            String data = response.data;
            Logger.log("httpResponse:" + data);
            if (data != null) {
                if (dataType == null) {
                    // Default target type when the caller passes none, so the payload field is
                    // read as a String.
                    dataType = new TypeToken<ApiResponse<String>>() {
                    }.getType();
                }

                try {
                    Gson gson = GsonUtils.getGson();
                    ApiResponse parsed = gson.fromJson(data, dataType);
                    // Gson yields null for an empty body, and that is reported as a parse error
                    // too.
                    if (parsed != null) {
                        result = parsed;
                    } else {
                        result.status = ErrorCode.STATUS_PARSE_ERROR;
                    }
                } catch (JsonSyntaxException je) {
                    // Only syntax errors are caught; the fresh response keeps a null payload and
                    // gets -2 with the parser's message.
                    je.printStackTrace();
                    result.status = ErrorCode.STATUS_PARSE_ERROR;
                    result.message = je.getMessage();
                }
            } else {
                // Without a body the library's status code passes straight through, e.g. 404, so
                // results can hold HTTP codes as well as the negative local ones.
                result.status = response.statusCode;
                result.message = response.message;
            }
        } else {
            result.status = ErrorCode.STATUS_NO_RESPONSE;
        }
        return result;
    }


}
