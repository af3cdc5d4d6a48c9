/*
 * Starts recording audio into a new .amr file in the app storage directory and answers the request
 * at once. FinishRecordAction later stops this recording through the same AudioRecorderHelper
 * instance and publishes the file.
 */
package app.jsbridge.handlers;

import android.content.Context;

import java.io.File;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.AudioRecorderHelper;
import app.storage.StorageUtils;
import app.util.Logger;

public class RecordAudioAction implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {

        //使用时间作为文件名
        long current = System.currentTimeMillis();
        // The file name is the current time in milliseconds, for example 1700000000000.amr. Two
        // starts within the same millisecond therefore get the same path.
        String fileName = String.valueOf(current);
        String audioPath = StorageUtils.getStorageDirectory(context) + File.separator + fileName + ".amr";
        Logger.debug("audioPath: " + audioPath);
        AudioRecorderHelper.getInstance(context).startRecording(audioPath);

        String response = ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage("success")
                .toJsonString();

        JsBridge.callJSMethod(bridge, requestId, response);

    }

}
