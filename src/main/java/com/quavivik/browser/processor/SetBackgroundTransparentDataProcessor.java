/*
 * Handles the page's request to make the WebView background transparent. When the callback is an
 * HJWebView, it sets the background-transparent flag on the WebBrowserManager singleton to true
 * and sends a success JSON back to the page under the calling method name.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.view.HJWebView;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;

/********************************************************
 * 
 * WebView 设置透明背景
 * 
 * @Title: SetBackgroundTransparentDataProcessor.java
 ********************************************************/
public class SetBackgroundTransparentDataProcessor extends
		BaseSetBackgroundTransparentDataProcessor {

	@Override
	public <D extends BridgeData> void process(Context context, D data,
			String methodName, JsCallback callback) {
		// A null context or callback ends the call silently, since the reply needs both the
		// message string and a target.
		if (context == null || callback == null) {
			return;
		}
		// Callbacks that are not HJWebView leave the flag unchanged and receive no reply.
		if (callback instanceof HJWebView) {
			WebBrowserManager.getInstance().setBackgroundTransparent(true);
			ResponseBuilder mResponseBuilder = ResponseBuilder
					.create()
					.setStatus(JsBridge.STATUS_SUCCESS)
					.setMessage(
							context.getString(R.string.web_browser_request_success));
			JsBridge.callJSMethod(callback, methodName,
					mResponseBuilder.toJsonString());
		}
	}

}
