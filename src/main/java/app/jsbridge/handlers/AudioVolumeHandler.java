/*
 * Starts recording to a temporary file and polls its amplitude on the main thread, pushing each
 * reading to a JS change callback. process stores the request, context and callback in fields,
 * starts the recorder, schedules volumeRunnable after the requested frequency and replies success
 * at once. The runnable reads those fields when it runs, so a later process call redirects every
 * following reading to the new request.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.media.AudioRecorderHelper;
import app.jsbridge.params.WatchParams;

public class AudioVolumeHandler implements JsHandler {
    public static final String AMPLITUDE_KEY = "amplitude";
    /**
     * Shared with AudioCacheClearHandler, which deletes this file; it lives under the external
     * storage root.
     */
    public static String VOLUME_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/HJApp/temp/audio/volume.amr";
    /**
     * Bound to the main looper, so every amplitude poll runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context hostContext;
    private WatchParams params;
    private String callbackId;
    private JsCallback callback;

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        this.params = (WatchParams) data;
        this.hostContext = context;
        this.callbackId = callbackId;
        this.callback = callback;

        AudioRecorderHelper.getInstance(context).startRecording(VOLUME_FILE_PATH);

        // The frequency is used as a delay in milliseconds; for example, 200 gives about five
        // readings per second.
        handler.postDelayed(volumeRunnable, params.getFrequency());
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }

    public Runnable volumeRunnable = new Runnable() {
        @Override
        public void run() {
            double amplitude = AudioRecorderHelper.getInstance(hostContext).getAmplitude();
            try {
                String volume = ResponseBuilder.create().putData(AMPLITUDE_KEY, amplitude).toJsonString();
                // Each reading goes out as data keyed by AMPLITUDE_KEY, sent to the onChange
                // callback name from the request rather than to the callback id.
                JsBridge.callJSMethod(callback, params.getOnChangeCallback(), volume, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                String errorMsg = ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(e.getMessage()).toJsonString();
                JsBridge.callJSMethod(callback, params.getFailCallback(), errorMsg);
            }
            // Polling reschedules itself only while the recorder reports it is recording. Once
            // recording stops, the chain ends and any pending copy is removed.
            if (AudioRecorderHelper.getInstance(hostContext).isRecording()) {
                handler.postDelayed(volumeRunnable, params.getFrequency());
            } else {
                handler.removeCallbacks(volumeRunnable);
            }
        }
    };
}
