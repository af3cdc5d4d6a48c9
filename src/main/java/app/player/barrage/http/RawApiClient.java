/*
 * Sends requests from an ApiRequestBuilder and returns the body as plain text without parsing it.
 * executeSync logs the request and runs it blocking. It sets data only for a 2xx or not-modified
 * reply and leaves status at 0; any other reply carries its HTTP code as status. executeAsync
 * wraps this in a ResultTask and routes any non-zero status to onFailure. asyncGet is the form
 * BarrageManager uses, with custom headers.
 */
package app.player.barrage.http;

import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.task2.ResultTask;

import app.util.Logger;

import java.util.Map;

/**
 * 原始请求的API客户端，响应内容直接放入ApiResponse.data，以ApiCallback方式回调
 */

public class RawApiClient {

    //同步方式请求
    public static ApiResponse executeSync(ApiRequestBuilder paramsProvider) {
        RestVolleyRequest httpRequest = paramsProvider.build();
        String url = httpRequest.getUrl();
        Map<String, Object> params = paramsProvider.getParams();
        Map<String, String> headers = paramsProvider.getHeaders();
        //请求头里带有签名，只记录头的名称
        Logger.log("sendRequest[" + paramsProvider.getMethodName() + "]:" + url +
                "\n[params: " + (params != null ? params.toString() : "null]") +
                "\n[headers: " + (headers != null ? headers.keySet().toString() : "null]"));
        RestVolleyResponse response = httpRequest.syncExecute();
        ApiResponse httpResponse = new ApiResponse();
        if (response != null) {
            String json = (String) response.data;
            Logger.log("httpResponse:" + json);
            // For example, 200 or a not-modified reply keeps status 0 and stores the body as data,
            // while 404 becomes status 404 with the response message.
            if (response.statusCode >= 200 && response.statusCode < 300 || response.notModified) {
                httpResponse.data = json;
            } else {
                httpResponse.status = response.statusCode;
                httpResponse.message = response.message;
            }
        } else {
            // A null response maps to NO_RESPONSE (-1).
            httpResponse.status = ApiStatus.NO_RESPONSE;
        }
        return httpResponse;
    }

    public static ApiResponse syncGet(String url, Map<String, Object> params) {
        ApiRequestBuilder builder = new ApiRequestBuilder();
        builder.setUrl(url).setParams(params);
        return executeSync(builder);
    }

    public static void executeAsync(final ApiRequestBuilder paramsProvider, final ApiCallback callback) {
        new ResultTask<ApiResponse<String>>() {
            @Override
            public ApiResponse<String> compute() throws Exception {
                return executeSync(paramsProvider);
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
                // Success depends only on the HTTP code, because status stays 0 for 2xx replies.
                if (result.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } else {
                    // Goes through onError so the callback receives onFailure with the HTTP status
                    // and message.
                    onError(result.status, result.message);
                }
            }
        }.execute();
    }

    /**
     * Headers are passed straight to the builder, which ApiClient's GET helpers do not do.
     */
    public static void asyncGet(String url, Map<String, Object> params, Map<String, String> headers, ApiCallback callback) {
        ApiRequestBuilder builder = new ApiRequestBuilder();
        builder.setUrl(url)
                .setParams(params)
                .setHeaders(headers);
        executeAsync(builder, callback);
    }


}
