package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;

import lib.core.jsbridge.BaseJSData;
import lib.core.jsbridge.JSCallback;
import lib.core.jsbridge.processor.DataProcessor;

public class ServiceRefreshTokenDataProcessor implements DataProcessor {

    @Override
    public <D extends BaseJSData> void process(final Context context, D object, final String callId, final JSCallback callback) {
        AccountIntruder.getInstance().refreshToken(new AccountHandler.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
    }
}
