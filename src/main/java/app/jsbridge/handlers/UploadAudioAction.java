/*
 * Uploads a recorded audio file to the URL given by the page; the file is named by an id that
 * FinishRecordAction registered in StringCache. The request is answered with success right away.
 * The upload result goes separately to the page's success or fail callback when FileUploader calls
 * back.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.http.legacy.HttpCallback;
import app.jsbridge.params.PageCallbackParams;
import app.jsbridge.params.UploadResult;
import app.util.Logger;
import js.bridge.net.FileUploader;
import js.bridge.net.StringCache;

public class UploadAudioAction implements JsHandler {

    private static final String TAG = "FileUpload";

    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {
        PageCallbackParams params = (PageCallbackParams) data;
        String uri = params.getUri();
        // Only ids with the recording prefix start an upload. For any other or null uri, the
        // upload is skipped, the request is still answered with success, and neither upload
        // callback is called.
        if (uri != null && uri.startsWith("hjlocalresource://audioid")) {
            uploadAudio(params, StringCache.getValue(uri)
                    , params.getURL(), bridge);
        }

        String response = ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage("success")
                .toJsonString();
        JsBridge.callJSMethod(bridge, requestId, response);
    }

    /**
     * localPath is whatever StringCache returned for the id and is passed to FileUploader as it
     * is.
     */
    private void uploadAudio(final PageCallbackParams params, String localPath, String url, final JsCallback bridge) {
        FileUploader.upload(localPath, url, new HttpCallback<UploadResult>() {
            @Override
            public boolean onFailure(UploadResult result, int code) {
                super.onFailure(result, code);

                // Without a result body the message is only the code, for example "500". Otherwise
                // status and message are joined with no separator.
                String message = (result == null ? "" + code : result.getStatus() + result.getMessage());

                Logger.info("upload fail" + message);

                String resultJson = ResponseBuilder.create()
                        .setStatus(JsBridge.STATUS_FAIL)
                        .setMessage(message)
                        .toJsonString();

                JsBridge.callJSMethod(bridge, params.getFailCallback(), resultJson);

                return true;
            }

            @Override
            public void onSuccess(UploadResult result, int code) {
                super.onSuccess(result, code);
                // A reply with no result, no data list or an empty list counts as failure even
                // though onSuccess was reached.
                if (result == null || result.getData() == null || result.getData().size() <= 0) {
                    String message = (result == null ? "" + code : result.getStatus() + result.getMessage());

                    Logger.info("upload fail" + message);

                    String resultJson = ResponseBuilder.create()
                            .setStatus(JsBridge.STATUS_FAIL)
                            .setMessage(message)
                            .toJsonString();

                    JsBridge.callJSMethod(bridge, params.getFailCallback(), resultJson);

                } else {
                    Logger.info("upload success" + result);
                    // Only the publish URL of the first data entry is returned, under the data key
                    // "url".
                    String resultJson = ResponseBuilder.create().putData("url", result.getData().get(0).getPublishUrl()).toJsonString();
                    JsBridge.callJSMethod(bridge, params.getSuccessCallback(), resultJson);
                }
            }
        });

    }
}
