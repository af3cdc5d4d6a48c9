/*
 * Uploads a local image to the page's URL after compressing it off the main thread; the image is
 * named by an id with the image prefix and looked up in StringCache. process answers the request
 * with success at once. UploadImageTask then compresses in the background through TaskScheduler2.
 * Back in the foreground, it starts the FileUploader upload, whose callback reports the published
 * URL or a failure message to the page's callbacks.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.http.legacy.HttpCallback;
import app.image.ImageCompressor;
import app.jsbridge.params.CallbackParams;
import app.jsbridge.params.UploadResult;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import app.util.Logger;
import js.bridge.net.FileUploader;
import js.bridge.net.StringCache;

public class UploadImageAction implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {
        CallbackParams params = (CallbackParams) data;
        String uri = params.getUri();
        // A uri without the image prefix skips the upload, and the request is still answered with
        // success.
        if (uri != null && uri.startsWith("hjlocalresource://imageid")) {
            uploadImage(params, StringCache.getValue(uri)
                    , params.getURL(), bridge);
        }

        String response = ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage("success")
                .toJsonString();
        JsBridge.callJSMethod(bridge, requestId, response);
    }

    private void uploadImage(final CallbackParams params, final String localPath, final String url, final JsCallback bridge) {
        // localPath is passed twice, as the task input and as a field. onDoInBackground reads the
        // field, not its data argument.
        UploadImageTask task = new UploadImageTask(localPath, localPath, url, bridge, params);
        TaskScheduler2.executeTask(task);
    }

    /**
     * An inner class, so each task keeps a reference to its enclosing UploadImageAction along with
     * the request's bridge and callback params.
     */
    public class UploadImageTask extends AsyncTask2<String, String> {

        private final String localPath;
        private final String url;
        private final JsCallback bridge;
        private final CallbackParams params;

        public UploadImageTask(String input, String localPath, String url, JsCallback bridge, CallbackParams params) {
            super(input);
            this.localPath = localPath;
            this.url = url;
            this.bridge = bridge;
            this.params = params;
        }

        @Override
        public String onDoInBackground(String data) {
            // An empty or null result makes the foreground step upload the original file instead.
            return ImageCompressor.compress(localPath);
        }

        @Override
        public void onPostExecuteForeground(String result) {
            FileUploader.upload(TextUtils.isEmpty(result) ? localPath : result, url, new UploadImageCallback());
        }

        public class UploadImageCallback extends HttpCallback<UploadResult> {

            @Override
            public boolean onFailure(UploadResult result, int code) {
                super.onFailure(result, code);

                // With no result body the message is only the code, so 404 gives "404". Otherwise
                // status and message are joined directly.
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
                // A reply without data entries is reported through the fail callback, just as in
                // onFailure.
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
                    // Only the first entry's publish URL is sent back, under the data key "url".
                    String resultJson = ResponseBuilder.create().putData("url", result.getData().get(0).getPublishUrl()).toJsonString();
                    JsBridge.callJSMethod(bridge, params.getSuccessCallback(), resultJson);
                }
            }
        }

    }
}
