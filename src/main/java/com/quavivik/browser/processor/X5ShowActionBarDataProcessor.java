/*
 * Handles the page's request to show the action bar in the X5 WebView. For an X5HJWebView callback
 * it sets action-bar visibility to true on the WebBrowserManager singleton and replies with
 * success under the same method name.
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
 * 显示actionbar
 * 
 * @Title: X5ShowActionBarDataProcessor.java
 ********************************************************/
public class X5ShowActionBarDataProcessor extends
        BaseShowActionBarDataProcessor {
	@Override
	public <D extends BridgeData> void process(Context context, D data,
			String methodName, JsCallback callback) {
		// Null arguments or a non-X5HJWebView callback return at once, with no change and no
		// reply.
		if (context == null || callback == null
				|| !(callback instanceof X5HJWebView)) {
			return;
		}
		WebBrowserManager.getInstance().setActionBarVisible(true);
		ResponseBuilder mResponseBuilder = ResponseBuilder
				.create()
				.setStatus(JsBridge.STATUS_SUCCESS)
				.setMessage(
						context.getString(R.string.web_browser_request_success));
		JsBridge.callJSMethod(callback, methodName,
				mResponseBuilder.toJsonString());
	}

}
