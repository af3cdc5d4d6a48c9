package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.commbrowser.R;
import com.quavivik.msgbox.domain.Message;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallUtils;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.JSONResultBuilder;
import lib.core.jsbridge.processor.DataProcessor;
import lib.core.msgbox.MessageBoxManager;
import app.core.SdkConfig;

public class AddMessageDataProcessor implements DataProcessor {

    @Override
    public <D extends BaseJSData> void process(Context context, D data, String jsBridgeInvokeId, JSCallback callback) {
        if (AccountIntruder.getInstance().isLogin()) {
            AddMessageData addMessageData = (AddMessageData) data;
            addMessageData.setUserID(SdkConfig.getInstance().getUserId());

            Message message = addMessageData.toMessage();
            boolean success = MessageBoxManager.getInstance((Activity) context).addMessage(message);
            JSCallUtils.callJSMethod(callback, jsBridgeInvokeId, JSONResultBuilder.create().code(success ? 0
                    : -1).message(context.getString(success ? R.string.web_browser_add_message_success : R.string.web_browser_add_message_fail)).build());
        } else {
            JSCallUtils.callJSMethod(callback, jsBridgeInvokeId, JSONResultBuilder.create().code(-1)
                    .message(context.getString(R.string.web_browser_add_message_fail_no_login)).build());
        }
    }
}
