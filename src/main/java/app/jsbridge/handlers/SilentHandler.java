/*
 * Swallows the call without side effects or a response, so JS hears nothing back from it.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;

public class SilentHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
    }
}
