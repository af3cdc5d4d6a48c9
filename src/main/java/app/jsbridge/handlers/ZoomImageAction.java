/*
 * Opens the image zoom screen for a list of URLs given by the page, starting at the position of
 * the current URL. The request is answered with success right after the launch call.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.imageselector.zoom.ZoomImageActivity;

import java.util.ArrayList;

import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.image.model.ImageItem;
import app.jsbridge.params.PreviewImageParam;

public class ZoomImageAction implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {
        PreviewImageParam params = (PreviewImageParam) data;

        ArrayList<ImageItem> images = new ArrayList<ImageItem>();
        String currentUrl = params.getCurrentUrl();
        ArrayList<String> urls = params.getUrls();
        // Stays 0 when no URL equals currentUrl. When several match, the last match wins, so urls
        // [a, b, a] with current a selects 2.
        int selected = 0;
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            // TextUtils.equals treats two nulls as equal, so a null entry matches a null
            // currentUrl.
            if (TextUtils.equals(url, currentUrl)) {
                selected = i;
            }
            ImageItem item = new ImageItem();
            item.setUrl(url);
            images.add(item);
        }
        ZoomImageActivity.launchAtPosition(context, images, selected);

        String response = ResponseBuilder.create()
                .setStatus(JsBridge.STATUS_SUCCESS)
                .setMessage("success")
                .toJsonString();
        JsBridge.callJSMethod(bridge, requestId, response);
    }

}
