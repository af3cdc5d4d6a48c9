/*
 * Runs an HTTP request described by JS and delivers the result to the success, fail and complete
 * callback names carried in the request, never to the callback id. process rejects an empty host
 * or a disconnected device by calling the fail callback immediately. Otherwise sendRequest hands
 * the params to RequestSender with a RequestHolder whose start, success, failure and finish hooks
 * also feed JsRequestMonitor. reportRequestError builds an analytics event map describing a failed
 * request.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.Logger;
import app.util.NetworkUtils;
import app.sdk.core.analytics.Analytics;
import net.jalvovia.request.ApiResponse;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.request.JsRequestMonitor;
import js.bridge.net.RequestHolder;
import js.bridge.net.RequestSender;
import app.jsbridge.params.RequestParams;

public class NetworkRequestHandler implements JsHandler {
    /**
     * Event id under which reportRequestError logs a failed request.
     */
    public static final String EVENT_REQUEST_ERROR = "js_sdk_network_request_error";

    /**
     * Map keys for that analytics event; request parameters and headers are merged into the same
     * map and can overwrite them.
     */
    public static final String KEY_HOST = "host";

    public static final String KEY_URL = "url";

    public static final String KEY_PATH = "path";

    public static final String KEY_METHOD = "method";

    public static final String KEY_ERROR_CODE = "error_code";

    public static final String KEY_ERROR_MESSAGE = "error_message";

    public static final String KEY_NETWORK_STATUS = "network_status";

    public static final String KEY_BODY = "body";

    public static final String EVENT_REQUEST_START = "com.quavivik.js.on_request_start";

    public static final String EVENT_REQUEST_SUCCESS = "com.quavivik.js.on_request_success";

    public static final String EVENT_REQUEST_FAIL = "com.quavivik.js.on_request_error";

    public static final String KEY_REQUEST_URL = "url";

    public static final String KEY_HTTP_MESSAGE = "http_message";

    public static final String KEY_HTTP_CODE = "http_code";

    public static final String ACCOUNT_H5_SOURCE = "com.quavivik.account.h5";

    /**
     * Account event code sent with trackAccountEvent when a failing request carries action login.
     */
    private static final int LOGIN_EVENT_CODE = 109;

    private static final String KEY_ACTION = "action";

    private static final String ACTION_LOGIN = "login";

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        final RequestParams params = (RequestParams) data;
        final String successCallback = params.getSuccessCallback();
        final String failCallback = params.getFailCallback();
        final String completeCallback = params.getCompleteCallback();

        // The empty-host check runs before the connectivity check. Neither early failure calls the
        // complete callback.
        if (TextUtils.isEmpty(params.getHost())) {
            JsBridge.callJSMethod(callback, failCallback,
                    ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage("host cannot be null.").toJsonString());
            return;
        }

        if (!NetworkUtils.isConnected(context)) {
            JsBridge.callJSMethod(callback, failCallback,
                    ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(context.getString(R.string.js_sdk_no_network))
                            .toJsonString());

            return;
        }

        // Only requests that pass both checks are logged and sent.
        Logger.info(params.toString());
        sendRequest(context, callback, params, successCallback, failCallback, completeCallback);
    }

    private void sendRequest(final Context context, final JsCallback callback,
            final RequestParams params, final String successCallback, final String failCallback, final String completeCallback) {
        RequestSender.sendRequest(params, new RequestHolder() {
            @Override
            public void onStart() {
                // JsRequestMonitor sees each lifecycle stage: start here, then success or fail,
                // then complete in onFinish.
                JsRequestMonitor.getInstance().onStart(params);
                Logger.info("request url: " + params.getHost() + params.getPath() + ".start time:" + System.currentTimeMillis());
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                Logger.info(result + ",code:" + statusCode);
                // Success and complete both receive the raw response body, success first.
                JsBridge.callJSMethod(callback, successCallback, result);
                JsBridge.callJSMethod(callback, completeCallback, result);
                // getRequest comes from RequestHolder; its response is handed to the monitor
                // together with the body and status.
                ApiResponse<String> apiResponse = getRequest().getResponse();
                JsRequestMonitor.getInstance().onSuccess(params, result, statusCode, apiResponse);
                Logger.info("request url: " + params.getHost() + params.getPath() + ".success time:" + System.currentTimeMillis());
            }

            @Override
            public void onFailure(int statusCode, String result, Throwable throwable) {
                Logger.info(result + ",code:" + statusCode);
                String message = "";
                try {
                    // The error text is taken from a "message" field of a JSON body. A non-JSON
                    // body or a missing field throws, is logged, and leaves the message empty.
                    message = new JSONObject(result).getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.error("parsing message from failure request:" + e.getMessage());
                }

                // An empty message falls back to the js_sdk_request_fail string; with a null
                // context it stays empty.
                if (TextUtils.isEmpty(message) && context != null) {
                    message = context.getString(R.string.js_sdk_request_fail);
                }

                // The fail payload uses the HTTP status code as its status. For example, a 404
                // with body {"message":"not found"} yields status 404 and message "not found".
                String jsonMessage = ResponseBuilder.create().setStatus(statusCode).setMessage(message).toJsonString();

                JsBridge.callJSMethod(callback, failCallback, jsonMessage);
                // Unlike the fail callback, complete gets the raw body, not the built JSON.
                JsBridge.callJSMethod(callback, completeCallback, result);
                ApiResponse<String> apiResponse = getRequest().getResponse();
                JsRequestMonitor.getInstance().onFail(params, result, statusCode, apiResponse);
                Logger.info("request url: " + params.getHost() + params.getPath() + ".fail time:" + System.currentTimeMillis());
            }

            @Override
            public void onFinish() {
                JsRequestMonitor.getInstance().onComplete(params);
            }
        });
    }

    /**
     * Builds a flat string map describing a failed request and logs it as a general analytics
     * event, plus an account event when the request's action is login. Null params return at once
     * with nothing logged.
     */
    private void reportRequestError(String message, int code, RequestParams params, Context context) {
        if (params == null) {
            return;
        }
        try {
            HashMap<String, String> eventMap = new HashMap<>();

            eventMap.put(KEY_HOST, params.getHost());
            eventMap.put(KEY_PATH, params.getPath());
            eventMap.put(KEY_METHOD, params.getMethod());

            // Insertion order settles key conflicts: request params overwrite the fixed keys,
            // headers overwrite params, and the body is written last. For example, a header named
            // "host" replaces the host value.
            eventMap.put(KEY_ERROR_CODE, String.valueOf(code));
            eventMap.put(KEY_ERROR_MESSAGE, message);

            if (params.getParams() != null) {
                eventMap.putAll(params.getParams());
            }

            if (params.getHeaders() != null) {
                eventMap.putAll(params.getHeaders());
            }

            eventMap.put(KEY_BODY, params.getBody());

            /**
             * 使用指定 eventId 的普通事件统计网络请求错误
             */
            Analytics.getInstance().logEvent(context, EVENT_REQUEST_ERROR, eventMap);

            /**
             * 当且仅当事件 action 为 login 时，使用指定 eventId 的账号事件统计网络请求错误
             */
            if (("" + ACTION_LOGIN).equalsIgnoreCase(params.getParams().get(KEY_ACTION))) {
                // Reached only when the params map's action equals "login", ignoring case. If the
                // params map is null, the lookup above throws, and the catch ends the method after
                // the general event was already logged.
                Analytics.getInstance().trackAccountEvent(
                        context.getClass().getName(), String.valueOf(LOGIN_EVENT_CODE), ACCOUNT_H5_SOURCE, eventMap);
            }
        } catch (Exception e) {
            // Any failure while building or logging the events is printed and ignored.
            e.printStackTrace();
        }

    }

}
