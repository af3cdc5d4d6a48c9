/*
 * Bridge handler that tells the page whether the app with the given package name is installed on
 * the device, and replies once per call.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.model.CheckAppExistData;
import com.quavivik.browser.util.AppUtil;
import com.quavivik.commbrowser.R;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;

public class CheckAppExistDataProcessor implements JsHandler {

    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback) {
        CheckAppExistData checkAppExistData = (CheckAppExistData) data;
        boolean isAppInstalled = AppUtil.isAppInstalled(context, checkAppExistData.getPackageName());

        // The status is success even when the app is missing; the page must read the boolean
        // "result" data field, for example false for a package that is not installed.
        JsBridge.callJSMethod(callback, jsBridgeInvokeId, ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage(context.getString(R.string.web_browser_request_success))
                .putData("result", isAppInstalled)
                .toJsonString());
    }
}
