/*
 * Sends requests described by an ApiRequestBuilder and parses JSON bodies into ApiResponse with
 * Gson. executeSync builds the request, logs it and runs it blocking. It turns a missing response,
 * an empty body, a JSON syntax error or a body-less reply into an ApiResponse status. The sync and
 * async get helpers only set the URL and params before delegating. executeAsync runs executeSync
 * inside a ResultTask and calls onSuccess only when status is 0, otherwise onFailure.
 */
package app.player.barrage.http;

import com.google.gson.reflect.TypeToken;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task2.ResultTask;

import com.google.gson.JsonSyntaxException;
import app.util.Logger;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * API客户端，每次请求的对象信息都会被转换到ApiResponse
 *
 */

public class ApiClient {

    //同步方式请求
    public static ApiResponse executeSync(ApiRequestBuilder paramsProvider, Type apiResultType) {
        RestVolleyRequest httpRequest = paramsProvider.build();
        String url = httpRequest.getUrl();
        Map<String, Object> params = paramsProvider.getParams();
        Map<String, String> headers = paramsProvider.getHeaders();
        //请求头里带有签名，只记录头的名称
        Logger.log("sendRequest[" + paramsProvider.getMethodName() + "]:" + url +
                "\n[params: " + (params != null ? params.toString() : "null]") +
                "\n[headers: " + (headers != null ? headers.keySet().toString() : "null]"));
        // Blocks until the request completes; a null response maps to NO_RESPONSE (-1).
        RestVolleyResponse response = httpRequest.syncExecute();
        ApiResponse httpResponse = new ApiResponse();
        if (response != null) {
            String json = (String) response.data;
            Logger.log("httpResponse:" + json);
            if (json != null) {
                try {
                    Type type = apiResultType;
                    // With no type given, the body is read as ApiResponse<String>.
                    if (type == null) {
                        type = new TypeToken<ApiResponse<String>>() {}.getType();
                    }
                    // The parsed object replaces the default response, so status, message and data
                    // all come from the body; a body with no status field leaves status at 0,
                    // which counts as success.
                    ApiResponse parsed = GsonUtils.getGson().fromJson(json, type);
                    if (parsed != null) {
                        httpResponse = parsed;
                    } else {
                        // Gson returns null for an empty body, and that case is reported as
                        // PARSE_ERROR.
                        httpResponse.status = ApiStatus.PARSE_ERROR;
                    }
                }catch (JsonSyntaxException e){
                        e.printStackTrace();
                        httpResponse.status = ApiStatus.PARSE_ERROR;
                        httpResponse.message = e.getMessage();
                }
            } else {
                // With no body, the HTTP code becomes the status, so even 200 does not count as
                // success here.
                httpResponse.status = response.statusCode;
                httpResponse.message = response.message;
            }
        } else {
            httpResponse.status = ApiStatus.NO_RESPONSE;
        }
        return httpResponse;
    }

    public static ApiResponse syncGet(String url, Map<String, Object> params) {
        // Passes a null type, which falls back to ApiResponse<String>.
        return syncGetTyped(url, params, null);
    }

    public static ApiResponse syncGetTyped(String url, Map<String, Object> params, Type apiResultType) {
        ApiRequestBuilder builder = new ApiRequestBuilder();
        builder.setUrl(url).setParams(params);
        return executeSync(builder, apiResultType);
    }

    public static void executeAsync(final ApiRequestBuilder paramsProvider, final ApiCallback callback, final Type apiResultType) {
        new ResultTask<ApiResponse<String>>() {
            @Override
            public ApiResponse<String> compute() throws Exception {
                return executeSync(paramsProvider, apiResultType);
            }

            @Override
            public void onError(int status, String message) {
                super.onError(status, message);
                if (callback != null) {
                    callback.onFailure(status, message);
                }
            }

            @Override
            public void onTaskResult(ApiResponse<String> result) {
                super.onTaskResult(result);
                // Non-success results go through onError, so the callback gets onFailure with the
                // response's status and message.
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    onError(result.status, result.message);
                }
            }
        }.execute();
    }

    public static void asyncGet(String url, Map<String, Object> params, ApiCallback callback) {
        // Same GET without headers, using the default ApiResponse<String> type.
        asyncGetTyped(url, params, callback, null);
    }

    public static void asyncGetTyped(String url, Map<String, Object> params, ApiCallback callback, Type apiResultType) {
        ApiRequestBuilder builder = new ApiRequestBuilder();
        builder.setUrl(url).setParams(params);
        executeAsync(builder, callback, apiResultType);
    }
}
