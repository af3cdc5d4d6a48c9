/*
 * Stops the shared SensorMonitor for this context and replies success. The request data is not
 * read, so the call behaves the same whichever sensor was started.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.sdk.jsbridge.helpers.SensorMonitor;

public class SensorStopHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);
        sensorMonitor.stop();
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
