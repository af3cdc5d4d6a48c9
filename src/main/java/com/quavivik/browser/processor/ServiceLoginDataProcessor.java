package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.commbrowser.R;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallUtils;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.JSONResultBuilder;
import lib.core.jsbridge.processor.DataProcessor;

public class ServiceLoginDataProcessor implements DataProcessor {

    @Override
    public <D extends BaseJSData> void process(Context context, D object, String callId, JSCallback callback) {
        if (AccountIntruder.getInstance().isLogin()) {
            JSCallUtils.callJSMethod(callback, callId,
                    JSONResultBuilder.create()
                            .code(-1)
                            .message(context.getString(R.string.user_already_login))
                            .build());
        } else {
            AccountIntruder.getInstance().startLoginActivity(context);
        }
    }
}
