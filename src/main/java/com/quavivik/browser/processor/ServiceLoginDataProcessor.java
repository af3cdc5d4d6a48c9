/*
 * Bridge handler that starts the login screen for a logged-out user, or replies with a fail saying
 * the user is already logged in.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;

public class ServiceLoginDataProcessor implements JsHandler {

    @Override
    public <D extends BridgeData> void process(Context context, D object, String callId, JsCallback callback) {
        // Only the logged-in case replies; starting the login activity sends no bridge reply from
        // here.
        if (AccountIntruder.getInstance().isLogin()) {
            JsBridge.callJSMethod(callback, callId,
                    ResponseBuilder.create()
                            .setStatus(JsBridge.STATUS_FAIL)
                            .setMessage(context.getString(R.string.user_already_login))
                            .toJsonString());
        } else {
            AccountIntruder.getInstance().startLoginActivity(context);
        }
    }
}
