/*
 * Bridge handler whose process() has an empty body: it takes no action and sends no reply.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.handlers.JsHandler;

public class ServiceRegisterDataProcessor implements JsHandler {
    @Override
    public <D extends BridgeData> void process(final Context context, D object, final String callId, final JsCallback callback) {
    }
}
