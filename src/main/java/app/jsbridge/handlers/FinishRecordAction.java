/*
 * Stops the current audio recording, answers the request with success at once, then reports the
 * recorded file to the page through its success or fail callback. The callback names are first
 * saved in JsManager's shared global header map, under keys that start with this class's simple
 * name, and are read back from there. A later call to this handler therefore overwrites the stored
 * names. A recorded path is registered in StringCache under a generated id, which other handlers
 * use to find the file.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.JsManager;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.AudioRecorderHelper;
import app.jsbridge.params.CallbackParam;
import app.sdk.common.util.HashUtils;
import js.bridge.net.StringCache;

public class FinishRecordAction implements JsHandler {
    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {
        CallbackParam params = (CallbackParam) data;

        JsManager.getInstance().getGlobalHeaders().put(FinishRecordAction.class.getSimpleName() + "_success_callback", params.getSuccessCallback());
        JsManager.getInstance().getGlobalHeaders().put(FinishRecordAction.class.getSimpleName() + "_fail_callback", params.getFailCallback());
        JsManager.getInstance().getGlobalHeaders().put(FinishRecordAction.class.getSimpleName() + "_cancel_callback", params.getCancelCallback());

        // An empty or null path leads to the fail callback below instead of an id.
        String audioPath = AudioRecorderHelper.getInstance(context).stopRecording();

        String response = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString();
        JsBridge.callJSMethod(bridge, requestId, response);

        if (!TextUtils.isEmpty(audioPath)) {
            // The id is the fixed prefix plus the MD5 of the path, so the same path always gives
            // the same id. UploadAudioAction accepts only ids with this prefix, and
            // PlayMediaAction resolves them through StringCache.
            String idKey = "hjlocalresource://audioid" + HashUtils.Md5Helper.md5(audioPath);

            StringCache.putValue(idKey, audioPath);

            String resultJson = ResponseBuilder.create()
                    .putData("localIds", idKey).toJsonString();
            JsBridge.callJSMethod(bridge, JsManager.getInstance().getGlobalHeaders().get(FinishRecordAction.class.getSimpleName() + "_success_callback"),
                    resultJson);
        } else {
            JsBridge.callJSMethod(bridge, JsManager.getInstance().getGlobalHeaders().get(FinishRecordAction.class.getSimpleName() + "_fail_callback"),
                    "audio path is empty");
        }

    }
}
