/*
 * Replies success to the callback id as soon as the call arrives. It reads the URL from the
 * DownloadParam and builds a path under the storage root's /HJApp/.cache/ directory from the
 * requested file name, but the reply does not depend on either.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.lib.common.storage.StorageUtils2;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.DownloadParam;

public class FileDownloadHandler implements JsHandler {

    @Override
    public void process(final Context context, BridgeData data, String callbackId, JsCallback callback) {
        final DownloadParam param = (DownloadParam) data;
        final String path = param.getUrl();
        final String file = StorageUtils2.getStoragePath() + "/HJApp/.cache/" + param.getFileName();

        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
