/*
 * Builds RestVolley GET, POST, PUT and DELETE requests against the base URL a subclass returns
 * from getBaseUrl. Each method copies a parameter map onto the request, logs it, and runs it
 * through RestVolleyExecutor. Every verb method wraps the caller's callback in an anonymous
 * callback that forwards onSuccess and onFail unchanged, and only the POST wrapper also forwards
 * onStart. request() is an integer-coded entry point that always asks for a String body.
 * getRequestWithUrl lets a GET target another base URL, while the other verbs always use
 * getBaseUrl.
 */
package account.api;

import android.content.Context;

import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.util.Logger;

import java.io.Serializable;
import java.util.Map;

public abstract class ApiRequester {
     // 请求封装
    // requestMethodType: 0 = GET, 1 = POST, 2 = PUT, 3 = DELETE
    public void request(Context context, int requestMethodType, String path, RestVolleyCallback<String> callback, Map<String, Object> params) {
        // The order of the cases does not matter. For example, request(ctx, 1, path, cb, params)
        // runs postRequest with String.class. Any value outside 0–3 only logs an error and never
        // calls the callback, so the caller gets neither onSuccess nor onFail.
        switch (requestMethodType) {
            case 0:
                getRequest(context, path, String.class, callback, params);
                break;
            case 2:
                putRequest(context, path, String.class, callback, params);
                break;
            case 1:
                postRequest(context, path, String.class, callback, params);
                break;
            case 3:
                deleteRequest(context, path, String.class, callback, params);
                break;
            default:
                Logger.error("Not Supported!!!");
                break;
        }
    }

    /**
     * Routes through getRequestWithUrl so that a plain GET and one with an explicit base URL share
     * one code path.
     */
    public <T extends  Serializable> void getRequest(Context context, String path, Class<T> responseType, final RestVolleyCallback<T> callback
            , Map<String, Object> paramsMap) {
        getRequestWithUrl(context, getBaseUrl(), path, responseType, callback, paramsMap);
    }

    public <T extends Serializable> void getRequestWithUrl(Context context, String baseUrl, String path,
                                                              Class<T> responseType, final RestVolleyCallback<T> callback, Map<String, Object> paramsMap) {
        // The anonymous subclass overrides toString only so the debug log below can print the URL
        // and the URL parameters. Unlike the other verbs, the GET log shows only getUrlParams.
        GetRequest getRequest = new GetRequest(context) {
            @Override
            public String toString() {

                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("url : ")
                        .append(getUrl())
                        .append(", ")
                        .append("paramslist : ")
                        .append(getUrlParams().toString())
                        .append("}");
                return builder.toString();
            }
        };
        // CountryListApi passes a null path here, because its base URL already names the whole
        // JSON file.
        getRequest.url(baseUrl, path);
        // A null map means the request is sent with no parameters. Otherwise each key is added in
        // the map's iteration order, and its value is fetched again with get.
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                getRequest.addParams(key, paramsMap.get(key));
            }
        }
        // The string is built by toString before Logger.debug is called, so this cost is paid even
        // when debug output is not shown.
        Logger.debug("GetRequest -- " + getRequest.toString());
        // The wrapper passes every argument of onSuccess and onFail through unchanged. Any other
        // callback method, such as onStart, runs the wrapper's inherited version, so the caller's
        // own version is never invoked.
        new RestVolleyExecutor(getRequest).prepare().execute(responseType, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int statusCode, final T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String requestTag) {
                callback.onSuccess(statusCode, data, headers, isFinished, networkTimeMs, requestTag);
            }

            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String reason) {
                callback.onFail(statusCode, data, headers, isFinished, networkTimeMs, reason);
            }
        });
    }


    /**
     * Called once, while each request is being built, so a subclass can return a different URL
     * from one request to the next, for example after an environment change.
     */
    public abstract String getBaseUrl();


    public <T extends Serializable> void postRequest(Context context, String path, Class<T> responseType, final RestVolleyCallback<T> callback
            , Map<String, Object> paramsMap) {
        PostRequest postRequest = new PostRequest(context) {
            @Override
            public String toString() {

                StringBuilder builder = new StringBuilder();
                // The POST log prints both getParamsList and getUrlParams, because either may hold
                // values.
                builder.append("{")
                        .append("url : ")
                        .append(getUrl())
                        .append(", ")
                        .append("paramslist : ")
                        .append(getParamsList().toString())
                        .append(", ")
                        .append("url_param : ")
                        .append(getUrlParams().toString())
                        .append("}");
                return builder.toString();
            }
        };
        // Always uses getBaseUrl. POST has no variant that takes an explicit base URL.
        postRequest.url(getBaseUrl(), path);
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                postRequest.addParams(key, paramsMap.get(key));
            }
        }
        Logger.debug("PostRequest -- " + postRequest.toString());
        new RestVolleyExecutor(postRequest).prepare().execute(responseType, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int statusCode, final T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String requestTag) {
                callback.onSuccess(statusCode, data, headers, isFinished, networkTimeMs, requestTag);
            }

            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String reason) {
                callback.onFail(statusCode, data, headers, isFinished, networkTimeMs, reason);
            }

            // This is the only wrapper that forwards onStart. The wrapper's inherited onStart runs
            // first, and then the caller's.
            @Override
            public void onStart(RestVolleyRequest request) {
                super.onStart(request);
                callback.onStart(request);
            }
        });
    }


    public <T extends Serializable> void putRequest(Context context, String path, Class<T> responseType, final RestVolleyCallback<T> callback
            , Map<String, Object> paramsMap) {
        // Built the same way as the POST request, except that its wrapper below does not forward
        // onStart.
        PutRequest putRequest = new PutRequest(context) {
            @Override
            public String toString() {

                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("url : ")
                        .append(getUrl())
                        .append(", ")
                        .append("paramslist : ")
                        .append(getParamsList().toString())
                        .append(", ")
                        .append("url_param : ")
                        .append(getUrlParams().toString())
                        .append("}");
                return builder.toString();
            }
        };
        putRequest.url(getBaseUrl(), path);
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                putRequest.addParams(key, paramsMap.get(key));
            }
        }
        Logger.debug("PutRequest -- " + putRequest.toString());
        // As with GET, the caller's onStart is not called for PUT.
        new RestVolleyExecutor(putRequest).prepare().execute(responseType, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int statusCode, final T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String requestTag) {
                callback.onSuccess(statusCode, data, headers, isFinished, networkTimeMs, requestTag);
            }

            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String reason) {
                callback.onFail(statusCode, data, headers, isFinished, networkTimeMs, reason);
            }
        });
    }

    public <T extends Serializable> void deleteRequest(Context context, String path, Class<T> responseType, final RestVolleyCallback<T> callback
            , Map<String, Object> paramsMap) {
        // Uses the same logging override and parameter copying as PUT. Its wrapper likewise
        // forwards only onSuccess and onFail.
        DeleteRequest deleteRequest = new DeleteRequest(context) {
            @Override
            public String toString() {

                StringBuilder builder = new StringBuilder();
                builder.append("{")
                        .append("url : ")
                        .append(getUrl())
                        .append(", ")
                        .append("paramslist : ")
                        .append(getParamsList().toString())
                        .append(", ")
                        .append("url_param : ")
                        .append(getUrlParams().toString())
                        .append("}");
                return builder.toString();
            }
        };
        deleteRequest.url(getBaseUrl(), path);
        if (paramsMap != null) {
            for (String key : paramsMap.keySet()) {
                deleteRequest.addParams(key, paramsMap.get(key));
            }
        }
        Logger.debug("DeleteRequest -- " + deleteRequest.toString());
        new RestVolleyExecutor(deleteRequest).prepare().execute(responseType, new RestVolleyCallback<T>() {
            @Override
            public void onSuccess(int statusCode, final T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String requestTag) {
                callback.onSuccess(statusCode, data, headers, isFinished, networkTimeMs, requestTag);
            }

            @Override
            public void onFail(int statusCode, T data, Map<String, String> headers, boolean isFinished, long networkTimeMs, String reason) {
                callback.onFail(statusCode, data, headers, isFinished, networkTimeMs, reason);
            }
        });
    }
}
