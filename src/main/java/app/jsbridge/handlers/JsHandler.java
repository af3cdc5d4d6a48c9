/*
 * Contract each bridge handler here implements: process receives the host context, parsed data,
 * callback id and reply channel.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;

public interface JsHandler {

    <D extends BridgeData> void process(Context context, D data, String callBackId, JsCallback callback);

}
