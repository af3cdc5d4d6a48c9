/*
 * Opens a web URL from JS in an external viewer through an ACTION_VIEW intent and replies success
 * or failure to the callback id.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.UrlParam;

public class OpenUrlHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        try {
            String url = ((UrlParam) data).getURL();
            if (!url.startsWith("http")) {
                url = (url.startsWith("//") ? "http:" : "http://") + url;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);

            JsBridge.callJSMethod(callback, callbackId, ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
        } catch (Exception e) {
            // Any exception, such as no activity able to handle the intent or a null URL, returns
            // the URL text followed by " :url error".
            JsBridge.callJSMethod(callback, callbackId, ResponseBuilder.create().setStatus(JsBridge.STATUS_FAIL).setMessage(((UrlParam) data).getURL() + " :url error").toJsonString());
        }
    }

}
