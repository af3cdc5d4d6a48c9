/*
 * Starts a share requested by a page. The ShareInfo payload goes to the share callback registered
 * on ShareInstance for this context, and then a listener is installed on the ShareManager for this
 * context. Only the listener reports back to the page. Success and failure each send one JSON
 * reply to methodName whose "platform" field is mapped from the channel value by
 * InstantShareInfoDataProcessor.getPlatform; start and cancel send nothing. No reply is sent when
 * the share is handed off, so the page hears about the result only through the listener.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.commbrowser.R;

import app.util.Logger;
import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;
import app.share.ShareChannel;
import app.share.ShareManager;
import app.share.model.ShareModel;

/********************************************************
 * 
 * 分享
 * 
 * @Title: ShareInfoDataProcessor.java
 * 
 ********************************************************/
public class ShareInfoDataProcessor implements JsHandler {

	@Override
	public <D extends BridgeData> void process(final Context context, final D data,
			final String methodName, final JsCallback jsCallback) {
		// A null payload gets an immediate fail reply, and no share is attempted.
		if (data == null) {
			JsBridge.callJSMethod(
					jsCallback,
					methodName,
					ResponseBuilder
							.create()
							.setStatus(JsBridge.STATUS_FAIL)
							.setMessage(
									"share fail,maybe share data json was wrong.")
							.toJsonString());
			return;
		}
		// Without a registered share callback the request is only logged, and the page receives no
		// reply.
		if (ShareInstance.getInstance().getShareCallback(context) == null
				|| context == null) {
			Logger.log("no share call back");
			return;
		}

		// The context is cast to Activity and the payload to ShareInfo, so a caller passing any
		// other type gets a ClassCastException.
		ShareInstance.getInstance().getShareCallback(context)
				.onShare((Activity) context, (ShareInfo) data, methodName);
		
		//设置分享监听
		ShareManager.getInstance(context).setShareListener(new ShareManager.ShareListener(){
			@Override
			public void onShareCancel(ShareModel mShareEntity,
					ShareChannel mShareChannel) {
				
			}

			@Override
			public void onShareFail(ShareModel mShareEntity,
					ShareChannel mShareChannel) {
				
				// The strings are loaded when the share finishes, using the context and jsCallback
				// captured by this anonymous listener.
				String mFailResult = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL)
						.setMessage(context.getString(R.string.share_fail)).putData("platform", InstantShareInfoDataProcessor.getPlatform(mShareChannel.getValue())).toJsonString();
				JsBridge.callJSMethod(jsCallback, methodName, mFailResult);
			}

			@Override
			public void onShareStart(ShareModel mShareEntity,
					ShareChannel mShareChannel) {
				
			}

			@Override
			public void onShareSuccess(ShareModel mShareEntity,
					ShareChannel mShareChannel) {
				
				// The success reply mirrors the failure one, differing only in status and message.
				String mSuccResult = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS)
						.setMessage(context.getString(R.string.share_success)).putData("platform", InstantShareInfoDataProcessor.getPlatform(mShareChannel.getValue())).toJsonString();
				JsBridge.callJSMethod(jsCallback, methodName, mSuccResult);
			}
			
		});
	}

}
