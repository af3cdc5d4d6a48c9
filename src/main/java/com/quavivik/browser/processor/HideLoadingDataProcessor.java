/*
 * Bridge handler that hides the loading indicator of the calling HJWebView and replies with
 * success.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.view.HJWebView;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;

public class HideLoadingDataProcessor extends BaseHideLoadingDataProcessor {
    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback) {
        // The call reaches the view by casting the callback, so it only applies when the request
        // came from an HJWebView. Any other callback, or a null context, gets no action and no
        // reply.
        if (context != null && callback != null && callback instanceof HJWebView) {
            ((HJWebView) callback).setLoadingVisible(false);
            JsBridge.callJSMethod(callback, jsBridgeInvokeId,
                    ResponseBuilder.create()
                            .setStatus(JsBridge.STATUS_SUCCESS)
                            .setMessage(context.getString(R.string.web_browser_request_success))
                            .toJsonString());
        }
    }
}
