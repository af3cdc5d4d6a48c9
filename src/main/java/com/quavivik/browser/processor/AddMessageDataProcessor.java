/*
 * Bridge handler that saves a message sent by the page into the message box, and only for a
 * logged-in user. It always answers the page once: either success or fail from the add, or a fail
 * with a not-logged-in message.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.commbrowser.R;
import com.quavivik.msgbox.domain.Message;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.handlers.JsHandler;
import msgbox.MessageManager;
import app.core.SdkConfig;

public class AddMessageDataProcessor implements JsHandler {

    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback) {
        if (AccountIntruder.getInstance().isLogin()) {
            // The cast assumes the bridge parsed the request as AddMessageData; any other type
            // throws ClassCastException here.
            AddMessageData addMessageData = (AddMessageData) data;
            // The current SDK user id replaces whatever the page sent, and it must be set before
            // toMessage() so the built Message carries it.
            addMessageData.setUserID(SdkConfig.getInstance().getUserId());

            Message message = addMessageData.toMessage();
            // The context is cast to Activity, so this handler must be invoked with an Activity
            // context.
            boolean success = MessageManager.getInstance((Activity) context).addMessage(message);
            JsBridge.callJSMethod(callback, jsBridgeInvokeId, ResponseBuilder.create().setStatus(success ? JsBridge.STATUS_SUCCESS
                    : JsBridge.STATUS_FAIL).setMessage(context.getString(success ? R.string.web_browser_add_message_success : R.string.web_browser_add_message_fail)).toJsonString());
        } else {
            JsBridge.callJSMethod(callback, jsBridgeInvokeId, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL)
                    .setMessage(context.getString(R.string.web_browser_add_message_fail_no_login)).toJsonString());
        }
    }
}
