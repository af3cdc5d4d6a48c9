/*
 * Handles the page's request to make the X5 WebView background transparent. When the callback is
 * an X5HJWebView, it sets the background-transparent flag on the WebBrowserManager singleton to
 * true and returns a success JSON to the calling method name.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.x5browser.R;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;

/********************************************************
 * 
 * WebView 设置透明背景
 * 
 * @Title: X5SetBackgroundTransparentDataProcessor.java
 ********************************************************/
public class X5SetBackgroundTransparentDataProcessor extends
		BaseSetBackgroundTransparentDataProcessor {

	@Override
	public <D extends BridgeData> void process(Context context, D data,
			String methodName, JsCallback callback) {
		// A missing context or callback ends the call, since there is no message source or reply
		// target.
		if (context == null || callback == null) {
			return;
		}
		// Any other callback type leaves the flag untouched and is not answered.
		if (callback instanceof X5HJWebView) {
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
