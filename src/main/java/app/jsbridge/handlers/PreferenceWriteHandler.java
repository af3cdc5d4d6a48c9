/*
 * Stores the request value as a string preference under its key and replies success. The value is
 * saved as its toString text, so a number 3 becomes "3", and PreferenceReadHandler hands back that
 * text.
 */
package app.jsbridge.handlers;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.SetStorageParam;

public class PreferenceWriteHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        SetStorageParam param = (SetStorageParam) data;
        String value = param.getValue().toString();
        PreferenceHelper.getInstance(context).putString(param.getKey(), value);
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
