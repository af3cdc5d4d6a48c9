/*
 * Shows or hides the shared LoadingDialog according to a ToggleBarParam request; no reply is sent
 * to JS.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.bridge.LoadingDialog;
import app.jsbridge.params.ToggleBarParam;

public class LogVisibilityHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        ToggleBarParam params = (ToggleBarParam) data;
        // Only an action equal to ACTION_SHOW shows the dialog; any other value, including null,
        // dismisses it.
        if (TextUtils.equals(params.getAction(), ToggleBarParam.ACTION_SHOW)) {
            LoadingDialog.getInstance().show(context);
        } else {
            LoadingDialog.getInstance().dismissDialog();
        }
    }
}
