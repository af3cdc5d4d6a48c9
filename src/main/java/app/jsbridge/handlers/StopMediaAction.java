/*
 * Stops playback on the shared MediaPlayerHelper instance that PlayMediaAction uses, and always
 * answers with success without saying whether anything was playing.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.MediaPlayerHelper;

public class StopMediaAction implements JsHandler {
    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {
        //停止播放
        MediaPlayerHelper.getInstance(context).stop();

        String response = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString();
        JsBridge.callJSMethod(bridge, requestId, response);
    }
}
