/*
 * Answers on the callback id with a success status and the message "success". It reads neither the
 * context nor the request data, so any action mapped here resolves at once.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;

/**
 * 默认处理器 - 直接回调成功
 */
public class SuccessOnlyHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
