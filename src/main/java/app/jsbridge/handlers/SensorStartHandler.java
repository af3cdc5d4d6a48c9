/*
 * Starts the shared SensorMonitor on the sensor named in the request, registers a callback that
 * notifies JS on each change, and replies success to the callback id.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.sdk.jsbridge.helpers.SensorMonitor;
import app.jsbridge.params.SensorParams;

public class SensorStartHandler implements JsHandler {
    /**
     * Overwritten by each call. The change callback reads this field when it fires, so changes go
     * to the success callback of the most recent request.
     */
    private SensorParams sensorParams;

    @Override
    public void process(final Context context, BridgeData data, final String callbackId, final JsCallback callback) {
        sensorParams = (SensorParams) data;
        SensorMonitor sensorMonitor = SensorMonitor.getInstance(context);
        sensorMonitor.setSensor(sensorParams.getSensor());
        sensorMonitor.start();
        sensorMonitor.setCallback(new SensorMonitor.Callback() {
            @Override
            public void onChanged() {
                // Each change sends an empty payload, so JS learns only that a change happened.
                JsBridge.callJSMethod(callback, sensorParams.getSuccess(), "", true);
            }
        });
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
