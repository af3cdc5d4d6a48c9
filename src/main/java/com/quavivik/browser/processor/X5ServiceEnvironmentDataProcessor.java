/*
 * Answers the page's request for the SDK environment. A single success JSON is returned to
 * methodName carrying the access token, user agent, language tag, package name, a trial flag and
 * the user id. The values are read from the X5HJWebBrowserSDK, AccountIntruder and SdkConfig
 * singletons and from the app metadata on each call, so the page always sees the current values.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;

import app.util.MetaDataReader;
import app.core.SdkConfig;
import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;

import java.util.Locale;

/********************************************************
 * 
 * 获取SDK服务环境
 * 
 * @Title: X5ServiceEnvironmentDataProcessor.java
 ********************************************************/
public class X5ServiceEnvironmentDataProcessor implements JsHandler{
	/**
	 * These are the key names used in the response data, together with the fallback language tag.
	 */
	public static final String DEFAULT_LANGUAGE_ZH_CN = "zh-CN";
	public static final String LANGUAGE = "language";
	public static final String PACKAGE_NAME = "package_name";
	public static final String IS_TRIAL = "is_trial";
	public static final String HJ_USER_AGENT = "hj_user_agent";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String HJ_USER_ID = "user_id";

	@Override
	public <D extends BridgeData> void process(Context context, D data,
			String methodName, JsCallback callback) {

		// 获取语言类型
		Locale locale = X5HJWebBrowserSDK.getInstance().getLocale();

		// 当locale为null时，获取系统语言
		if (locale == null) {
			// The system locale is used when the SDK has none; the zh-CN default below applies
			// only if both are null.
			locale = Resources.getSystem().getConfiguration().locale;
		}

		// A null or empty token is sent as "". The locale's underscore becomes a hyphen, so zh_CN
		// is sent as zh-CN. The trial flag is true only when the user is not logged in yet a token
		// is non-empty.
		ResponseBuilder mResponseBuilder = ResponseBuilder
				.create()
				.setStatus(JsBridge.STATUS_SUCCESS)
				.setMessage(
						context.getString(R.string.web_browser_request_success))
				.putData(
						ACCESS_TOKEN,
						TextUtils.isEmpty(AccountIntruder.getInstance()
								.getUserToken()) ? ""
								: AccountIntruder.getInstance().getUserToken())
				.putData(HJ_USER_AGENT,
						SdkConfig.getInstance().getUserAgent())
				.putData(
						LANGUAGE,
						locale != null ? locale.toString().replace("_", "-")
								: DEFAULT_LANGUAGE_ZH_CN)
				.putData(PACKAGE_NAME, MetaDataReader.getPackageName(context))
				.putData(
						IS_TRIAL,
						!AccountIntruder.getInstance().isLogin()
								&& !TextUtils.isEmpty(AccountIntruder.getInstance()
										.getUserToken()))
				.putData(
						HJ_USER_ID,
						SdkConfig.getInstance().getUserId());

		// The context must be non-null, since getString and the package lookup both use it.
		JsBridge.callJSMethod(callback, methodName,
				mResponseBuilder.toJsonString());
	}

}
