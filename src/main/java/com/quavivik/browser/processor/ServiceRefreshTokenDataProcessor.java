/*
 * Bridge handler that asks AccountIntruder to refresh the user token. Neither the success nor the
 * failure callback sends anything, so the page gets no reply from this handler.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import com.quavivik.browser.account.AccountHandler;
import com.quavivik.browser.account.AccountIntruder;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.handlers.JsHandler;

public class ServiceRefreshTokenDataProcessor implements JsHandler {

    @Override
    public <D extends BridgeData> void process(final Context context, D object, final String callId, final JsCallback callback) {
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
