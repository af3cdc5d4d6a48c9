/*
 * Casts the request to EventParam and hands it, with the callback id and callback, to the
 * JsListenerRegistry singleton. That registry decides any reply; this handler sends none.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.JsListenerRegistry;
import app.jsbridge.params.EventParam;

public class ForwardingHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        EventParam eventParam = (EventParam) data;
        JsListenerRegistry.getInstance().dispatchEvent(eventParam, callbackId, callback);
    }
}
