/*
 * Abstract bridge handler with no body of its own; process() is re-declared abstract, so each
 * concrete subclass must implement it.
 */
package com.quavivik.browser.processor;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.handlers.JsHandler;

public abstract class BaseSetBackgroundNotTransparentDataProcessor implements JsHandler {
    @Override
    public abstract <D extends BridgeData> void process(Context context, D data, String jsBridgeInvokeId, JsCallback callback);
}
