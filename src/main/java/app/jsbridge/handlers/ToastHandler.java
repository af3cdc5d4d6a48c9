/*
 * Shows the request message as a toast and replies success. An empty or null message shows nothing
 * and replies with a fail status and the ui_toast_message_null string.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.R;

import app.lib.common.util.ToastUtils2;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.ToastParam;

public class ToastHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        String toastMsg = ((ToastParam) data).getMessage();
        String message;
        if (!TextUtils.isEmpty(toastMsg)) {
            ToastUtils2.show(context, toastMsg);
            message = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString();
        } else {
            message = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL)
                    .setMessage(context.getString(R.string.ui_toast_message_null)).toJsonString();
        }
        // Both branches answer on the same callback id, so JS tells them apart only by status.
        JsBridge.callJSMethod(callback, callbackId, message);
    }
}
