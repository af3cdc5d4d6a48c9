/*
 * Stops the shared recorder, replies success to JS, then deletes the temporary volume recording at
 * AudioVolumeHandler.VOLUME_FILE_PATH. Recording is stopped first so the file is no longer being
 * written when it is removed.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.util.FileUtils;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.AudioRecorderHelper;

public class AudioCacheClearHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        AudioRecorderHelper.getInstance(context).stopRecording();
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
        FileUtils.delete(AudioVolumeHandler.VOLUME_FILE_PATH);
    }
}
