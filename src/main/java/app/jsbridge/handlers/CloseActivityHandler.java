/*
 * Finishes the host when the context is an Activity; any other context is left alone. No reply is
 * sent to JS in either case.
 */
package app.jsbridge.handlers;

import android.app.Activity;
import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;

public class CloseActivityHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

}
