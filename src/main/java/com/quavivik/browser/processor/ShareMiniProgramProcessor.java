/*
 * Starts a mini-program share for a page. The ShareMiniProgramInfo payload goes to the
 * mini-program share callback registered on ShareInstance for this context, and then a
 * ShareManager listener is installed to report the result. Success and failure each send one JSON
 * reply to methodName, with a "platform" field mapped from the channel value by
 * InstantShareInfoDataProcessor.getPlatform; start and cancel are ignored. The only immediate
 * reply is the fail sent for a missing payload.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.ShareInstance;
import com.quavivik.browser.model.ShareMiniProgramInfo;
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

public class ShareMiniProgramProcessor implements JsHandler {

	@Override
	public <D extends BridgeData> void process(final Context context, final D data,
			final String methodName, final JsCallback jsCallback) {
		// A null payload gets a fail reply, and the share is not started.
		if (data == null) {
			JsBridge.callJSMethod(
					jsCallback,
					methodName,
					ResponseBuilder
							.create()
							.setStatus(JsBridge.STATUS_FAIL)
							.setMessage(
									"share fail, maybe share data json was wrong.")
							.toJsonString());
			return;
		}

		// The cast comes before the callback check, so a payload of the wrong type throws
		// ClassCastException even when no callback is registered.
		ShareMiniProgramInfo mShareInfo = (ShareMiniProgramInfo) data;

		// With no mini-program share callback registered, the request is only logged and the page
		// never gets an answer.
		if (ShareInstance.getInstance().getMiniProgramShareCallback(context) == null
				|| context == null) {
			Logger.log("no share call back");
			return;
		}

		// The context must be an Activity here, or the cast throws.
		ShareInstance.getInstance().getMiniProgramShareCallback(context).onShare((Activity) context, mShareInfo, methodName);
		
		//设置分享的监听
		ShareManager.getInstance(context).setShareListener(new ShareManager.ShareListener(){

			@Override
			public void onShareCancel(ShareModel mShareModel,
					ShareChannel mShareChannel) {
			}

			@Override
			public void onShareFail(ShareModel mShareModel,
					ShareChannel mShareChannel) {
				// Loads the fail text from the captured context once the share has ended and tags
				// the reply with the platform of the channel used.
				String mFailResult = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL)
						.setMessage(context.getString(R.string.share_fail)).putData("platform", InstantShareInfoDataProcessor.getPlatform(mShareChannel.getValue())).toJsonString();
				JsBridge.callJSMethod(jsCallback, methodName, mFailResult);
			}

			@Override
			public void onShareStart(ShareModel mShareModel,
					ShareChannel mShareChannel) {
				
			}

			@Override
			public void onShareSuccess(ShareModel mShareModel,
					ShareChannel mShareChannel) {
				// Sent once per successful share, with the same "platform" mapping as the failure
				// path.
				String mSuccResult = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS)
						.setMessage(context.getString(R.string.share_success)).putData("platform", InstantShareInfoDataProcessor.getPlatform(mShareChannel.getValue())).toJsonString();
				JsBridge.callJSMethod(jsCallback, methodName, mSuccResult);
			}
			
		});
	}

}
