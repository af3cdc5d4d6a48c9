/*
 * Uploads a local file as a multipart form to host plus path and reports the server's answer to JS
 * through the named success or fail callbacks. No reply goes to the callback id; the outcome
 * arrives later through the RestVolley callback.
 */
package app.jsbridge.handlers;

import android.content.Context;

import com.quavivik.restvolley.upload.RestVolleyUpload;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import java.io.File;
import java.util.Map;

import app.core.SdkConfig;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.jsbridge.params.FileUploadParams;

public class FileUploadHandler implements JsHandler {
    /**
     * Form field name under which the file part is sent.
     */
    public static final String FORM_FIELD_FILE = "file";

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        final FileUploadParams uploadParams = (FileUploadParams) data;

        // Null data returns with no callback at all, so JS gets no answer.
        if (uploadParams == null) {
            return;
        }

        File file = new File(uploadParams.getFilePath());
        if (file.exists()) {
            // Built from the SDK-wide context held by SdkConfig rather than the context passed in.
            RestVolleyUpload restVolleyUpload = new RestVolleyUpload(SdkConfig.getInstance().getContext());
            // Host and path are concatenated as they are, with no separator added, so exactly one
            // of them must supply the joining slash.
            restVolleyUpload.url(uploadParams.getHost() + uploadParams.getPath())
                    .addHeaders(uploadParams.getHeaders())
                    .addParams(FORM_FIELD_FILE, file)
                    .paramsToMultipartEntity()
                    .execute(String.class, new RestVolleyCallback<String>() {
                        @Override
                        public void onFail(int statusCode, String result, Map<String, String> headerMap, boolean isCache, long costTime, String url) {
                            // If there is a body, the fail callback gets it verbatim; otherwise it
                            // gets the status, for example "upload failed: 500".
                            if (result != null) {
                                JsBridge.callJSMethod(callback, uploadParams.getFailCallback(), String.valueOf(result));
                            } else {
                                JsBridge.callJSMethod(callback, uploadParams.getFailCallback(), "upload failed: " + statusCode);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, String result, Map<String, String> headerMap, boolean isCache, long costTime, String url) {
                            // String.valueOf turns a null body into the text "null".
                            JsBridge.callJSMethod(callback, uploadParams.getSuccessCallback(), String.valueOf(result));
                        }
                    });
        } else {
            // A missing file is reported through the success callback with the text "file is
            // empty.", not through the fail callback.
            JsBridge.callJSMethod(callback, uploadParams.getSuccessCallback(), "file is empty.");
        }

    }

}
