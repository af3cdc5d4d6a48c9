package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;

import lib.core.common.util.PackageUtils;
import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallUtils;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.JSONResultBuilder;
import lib.core.jsbridge.processor.DataProcessor;
import app.core.SdkConfig;

import java.util.Locale;

public class ServiceEnvironmentDataProcessor implements DataProcessor {
    public static final String ACCESS_TOKEN = "access_token";
    public static final String HJ_USER_AGENT = "hj_user_agent";
    public static final String PACKAGE_NAME = "package_name";
    public static final String DEFAULT_LANGUAGE_ZH_CN = "zh-CN";
    public static final String LANGUAGE = "language";
    public static final String IS_TRIAL = "is_trial";
    public static final String HJ_USER_ID = "user_id";

    @Override
    public <D extends BaseJSData> void process(Context context, D data, String jsBridgeInvokeId, JSCallback callback) {
        Locale locale = HJWebBrowserSDK.getInstance().getLocale();
        if (locale == null) {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        JSCallUtils.callJSMethod(callback, jsBridgeInvokeId,
                JSONResultBuilder.create()
                        .code(0)
                        .message(context.getString(R.string.web_browser_request_success))
                        .put(ACCESS_TOKEN, TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()) ? "" : AccountIntruder.getInstance().getUserToken())
                        .put(HJ_USER_AGENT, SdkConfig.getInstance().getUserAgent())
                        .put(LANGUAGE, locale != null ? locale.toString().replace("_", "-") : DEFAULT_LANGUAGE_ZH_CN)
                        .put(PACKAGE_NAME, PackageUtils.getPackageName(context))
                        .put(IS_TRIAL, !AccountIntruder.getInstance().isLogin() && !TextUtils.isEmpty(AccountIntruder.getInstance().getUserToken()))
                        .put(HJ_USER_ID, SdkConfig.getInstance().getUserId())
                        .build());
    }
}
