/*
 * Bridge handler that answers the page with the app environment: token, user agent, language,
 * package name, trial flag and user id, all in one success reply.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;

import app.util.MetaDataReader;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;
import app.core.SdkConfig;

import java.util.Locale;

public class ServiceEnvironmentDataProcessor implements JsHandler {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String HJ_USER_AGENT = "hj_user_agent";
    public static final String PACKAGE_NAME = "package_name";
    public static final String DEFAULT_LANGUAGE_ZH_CN = "zh-CN";
    public static final String LANGUAGE = "language";
    public static final String IS_TRIAL = "is_trial";
    public static final String HJ_USER_ID = "user_id";

    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback) {
        // The SDK's configured locale takes priority; the system configuration locale is the
        // fallback. "zh-CN" is used only if both are null.
        Locale locale = HJWebBrowserSDK.getInstance().getLocale();
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        // A null token becomes "", so the field is always a string. The locale string "zh_CN"
        // becomes "zh-CN". is_trial is true only when the user is not logged in but a token
        // exists.
        JsBridge.callJSMethod(callback, jsBridgeInvokeId,
                ResponseBuilder.create()
                        .setStatus(JsBridge.STATUS_SUCCESS)
                        .setMessage(context.getString(R.string.web_browser_request_success))
                        .putData(ACCESS_TOKEN, TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()) ? "" : AccountIntruder.getInstance().getUserToken())
                        .putData(HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent())
                        .putData(LANGUAGE, locale != null ? locale.toString().replace("_", "-") : DEFAULT_LANGUAGE_ZH_CN)
                        .putData(PACKAGE_NAME, MetaDataReader.getPackageName(context))
                        .putData(IS_TRIAL, !AccountIntruder.getInstance().isLogin() && !TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()))
                        .putData(HJ_USER_ID, SdkConfig.getInstance().getUserId())
                        .toJsonString());
    }
}
