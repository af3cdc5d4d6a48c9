/*
 * Stores the share details a page sends so that a later share can use them. The payload is
 * checked, the URL to attach is chosen, and both go to the ShareInstance singleton. The method
 * name is also registered there. The page then gets an immediate success reply; the only failure
 * path is a missing payload.
 */
package com.quavivik.browser.processor;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;

/********************************************************
 * 
 * 设置分享信息
 * 
 * @Title: SetShareInfoDataProcessor.java
 * 
 ********************************************************/
public class SetShareInfoDataProcessor implements JsHandler {

	@Override
	public <D extends BridgeData> void process(Context context, D data,
			String methodName, JsCallback callback) {
		// A null payload means no share data could be built, so the page gets a fail status and
		// nothing is stored.
		if (data == null) {
			JsBridge.callJSMethod(
					callback,
					methodName,
					ResponseBuilder
							.create()
							.setStatus(JsBridge.STATUS_FAIL)
							.setMessage(
									"set share info fail, maybe share data json was wrong.")
							.toJsonString());
			return;
		}
		// Any non-null payload must be a ShareInfo, or this cast throws ClassCastException.
		ShareInfo shareInfo = (ShareInfo) data;
		
		String mCurrentUrl;
		// The WebView URL is used when it is non-empty; a null or empty value falls back to the
		// share link.
		if(!TextUtils.isEmpty(shareInfo.getWebViewUrl())){
			mCurrentUrl = shareInfo.getWebViewUrl();
		}else{
			mCurrentUrl = shareInfo.getLink();
		}
		
		ShareInstance.getInstance().setShareInfo(context, shareInfo,
				mCurrentUrl);
		// The same methodName is recorded on ShareInstance for this context and is also used for
		// the reply below.
		ShareInstance.getInstance().setShareJsCallBack(context, methodName);
		JsBridge.callJSMethod(callback, methodName,
				ResponseBuilder.create()
						.setStatus(JsBridge.STATUS_SUCCESS)
						.setMessage("success").toJsonString());
	}

}
