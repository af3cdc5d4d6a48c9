/*
 * Reads a string preference named by the request key and returns it as the response data. A
 * missing key yields an empty string, so JS cannot tell an absent value from a stored empty one.
 */
package app.jsbridge.handlers;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.GetStorageParam;

public class PreferenceReadHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        GetStorageParam param = (GetStorageParam) data;
        String value = PreferenceHelper.getInstance(context).getString(param.getKey(), "");
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").setData(value).toJsonString());
    }
}
