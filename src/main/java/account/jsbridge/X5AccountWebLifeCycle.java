/*
 * Connects the lifecycle of an X5HJWebView page to the account login flow. onWebCreate registers
 * eventListener and jsBridgeListener, and onWebDestroy removes the same objects, runs the
 * AccountManager finish listener and clears the SDK's login requester and callback handler.
 * onWebActivityResult passes results to the LoginManager held by the X5AccountLoginManager
 * singleton, which is released on destroy only if no state save happened since the last resume.
 * eventListener forwards event names to the SDK listener; jsBridgeListener logs BI events for
 * login requests and responses.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivik.browser.X5WebBrowserLifeCycleCallback;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.restvolley.GsonUtils;

import app.account.AccountManager;
import app.account.AccountSdk;
import app.account.bi.BiErrorReporter;
import account.bi.BiEvent;
import account.bi.BiEventCache;
import app.account.bi.ServerResponse;
import account.social.LoginManager;
import account.social.QqLoginListener;
import app.account.web.WebPageTracker;
import app.bridge.JsCallback;
import app.bridge.JsListenerRegistry;
import app.jsbridge.params.EventParam;
import app.jsbridge.params.RequestParams;
import app.jsbridge.request.JsRequestMonitor;
import net.jalvovia.request.ApiResponse;
import share.platform.ShareConfig;

import java.util.HashMap;

public class X5AccountWebLifeCycle extends X5WebBrowserLifeCycleCallback.SimpleWebBrowserLifeCycleCallback {

    /**
     * Set when state is saved and cleared on resume; while set, onWebDestroy keeps the shared login manager.
     */
    private boolean stateSaved;

    @Override
    public void onSaveInstanceState(Context context, X5HJWebView hjWebView, Bundle bundle) {
        super.onSaveInstanceState(context, hjWebView, bundle);
        stateSaved = true;
    }

    /**
     * 进行登录社交网络平台的授权回调
     *
     * @param context     当前Context
     * @param hjWebView   当前WebView
     */
    @Override
    public void onWebActivityResult(Context context, X5HJWebView hjWebView, int requestCode, int resultCode, Intent data) {
        // getPlatformManager is read without init, so once the singleton is released it returns
        // null and neither branch below runs.
        LoginManager manager = X5AccountLoginManager.getInstance().getPlatformManager();
        if (manager != null && manager.getSsoHandler() != null) {
            // Every activity result reaches the SSO handler regardless of request code; only the
            // QQ branch checks the code.
            manager.getSsoHandler().authorizeCallBack(requestCode, resultCode, data);
        }
        // 11101 为QQ登录的请求码
        if (requestCode == 11101 && resultCode == Activity.RESULT_OK && manager != null) {
            // The login data is handed over to a QqLoginListener built around the manager's
            // current listener.
            ShareConfig.createTencent(context).handleLoginData(data, new QqLoginListener(context, manager.getListener()));
        }
    }

    @Override
    public void onWebCreate(Context context, X5HJWebView hjWebView) {
        super.onWebCreate(context, hjWebView);
        // These fields keep one listener object per instance, which is what lets onWebDestroy
        // remove exactly these registrations.
        JsListenerRegistry.getInstance().addListener(eventListener);
        JsRequestMonitor.getInstance().addListener(jsBridgeListener);

    }

    @Override
    public void onWebDestroy(Context context, X5HJWebView hjWebView) {
        // For example, save followed by destroy keeps the manager, but save, resume, destroy
        // releases it, since onWebResume reset the flag.
        if (!stateSaved) {
            X5AccountLoginManager.getInstance().release();
        }
        // The finish listener is run on each destroy where one is set, independent of whether the
        // manager was released.
        if (AccountManager.getInstance().getFinishListener() != null) {
            AccountManager.getInstance().getFinishListener().onFinish();
        }
        JsListenerRegistry.getInstance().removeListener(eventListener);
        JsRequestMonitor.getInstance().removeListener(jsBridgeListener);
        //清除扩展包里面的，两个内部接口在web页面销毁时清理
        AccountSdk.getInstance().setLoginRequester(null);
        AccountSdk.getInstance().setCallbackHandler(null);
    }

    @Override
    public void onWebResume(Context context, X5HJWebView hjWebView) {
        super.onWebResume(context, hjWebView);
        stateSaved = false;
        WebPageTracker.getInstance().onResume();
    }


    /**
     * Drops a null EventParam; otherwise it forwards the event name, even a null one, to the SDK
     * listener if one exists.
     */
    public JsListenerRegistry.Listener eventListener = new JsListenerRegistry.Listener() {

        @Override
        public void onEvent(EventParam param, String call, JsCallback callback) {
            if (param == null) {
                return;
            }
            String eventName = param.getEventName();
            if (AccountSdk.getInstance().getListener() != null) {
                AccountSdk.getInstance().getListener().onValue(eventName);
            }
        }

    };

    public JsRequestMonitor.Listener jsBridgeListener = new JsRequestMonitor.Listener() {

        @Override
        public void onRequest(RequestParams params) {
            // The base onRequest runs for all requests, before isLoginAction filters them.
            super.onRequest(params);
            if (isLoginAction(params)) {
                BiEvent event = new BiEvent();
                event.setNodeName("usernameFromJSSDK");
                // Only the request URL is recorded; there is no response yet, hence null.
                event.setURL(params.getHost() + params.getPath());
                BiEventCache.getInstance().addEvent(event, null);
            }

        }

        @Override
        public void onResponse(RequestParams params, String call, int nResponseCode, ApiResponse<String> response) {
            if (isLoginAction(params)) {
                // An unparseable body yields null and takes the error path, as does a parsed
                // response that is not isSuccess.
                ServerResponse responseMo = GsonUtils.optFromJsonString(call, ServerResponse.class);
                if (responseMo == null || !responseMo.isSuccess()) {
                    // onResponseError parses the body again, so a failed login records one
                    // "responseFromJSSDK" event with an error map and one BiErrorReporter report,
                    // and no success event.
                    onResponseError(params, call, nResponseCode, response);
                } else {
                    BiEvent event = new BiEvent();
                    event.setNodeName("responseFromJSSDK");
                    event.setNetworkTransferData(call);
                    event.setURL(params.getHost() + params.getPath());
                    BiEventCache.getInstance().addEvent(event, response);
                }
            }

        }

        @Override
        public void onResponseError(RequestParams params, String call, int nResponseCode, ApiResponse<String> response) {
            // Parsed ahead of the login check, so a non-login response is parsed and then left
            // alone.
            ServerResponse responseMo = GsonUtils.optFromJsonString(call, ServerResponse.class);
            if (isLoginAction(params)) {
                BiEvent event = new BiEvent();
                event.setNodeName("responseFromJSSDK");
                event.setNetworkTransferData(call);
                event.setURL(params.getHost() + params.getPath());
                HashMap<String, Object> infoMap = new HashMap<>();
                infoMap.put("httpCode", nResponseCode);
                infoMap.put("errorMessage", "");
                // With no parsed body, serverCode becomes -1 and serverMessage "", the same pair
                // passed to BiErrorReporter; errorMessage is always "".
                infoMap.put("serverCode", responseMo != null ? responseMo.getCode() : -1);
                infoMap.put("serverMessage", responseMo != null ? responseMo.getMessage() : "");
                event.setErrorInfoMap(infoMap);
                BiEventCache.getInstance().addEvent(event, response);
                BiErrorReporter.report(responseMo != null ? responseMo.getCode() : -1, responseMo != null ? responseMo.getMessage() : "");
            }
        }

        private boolean isLoginAction(RequestParams params) {
            if (params == null) {
                return false;
            } else if (params.getParams() == null) {
                return false;
            }
            // The cast assumes a String under "action"; an absent key gives null, which matches
            // none of the accepted names.
            String action = (String) params.getParams().get("action");
            // Only "Login", "MobileMsgLogin" and "AppOauthUserToCache" qualify, and
            // TextUtils.equals handles a null action without throwing.
            if (TextUtils.equals("Login", action) || TextUtils.equals("MobileMsgLogin", action)
                    || TextUtils.equals("AppOauthUserToCache", action)) {
                return true;
            }
            return false;
        }
    };


}
