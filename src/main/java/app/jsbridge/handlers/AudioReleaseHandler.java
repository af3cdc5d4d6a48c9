/*
 * Releases the shared MediaPlayerHelper instance for this context, then reports success to the
 * callback id. The reply does not depend on any result from release.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.MediaPlayerHelper;

public class AudioReleaseHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        MediaPlayerHelper.getInstance(context).release();
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
