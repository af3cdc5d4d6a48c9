/*
 * Opens the image picker and reports the chosen images to JS as local resource ids. It replies
 * success to the callback id before the picker opens, then installs a PickCallback. That callback
 * maps each picked path to an id, caches the id-to-path pair in StringCache and sends the id list
 * through the success callback. An empty pick goes to the cancel callback and an error to the fail
 * callback.
 */
package app.jsbridge.handlers;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.sdk.common.util.HashUtils;
import app.lib.common.util.ToastUtils2;
import app.sdk.imagepicker.ImagePicker;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import js.bridge.net.StringCache;
import app.jsbridge.params.ChooseImageParam;

public class ImagePickerHandler implements JsHandler {

    @Override
    public void process(final Context context, BridgeData data, final String callbackId, final JsCallback callback) {
        final ChooseImageParam chooseImageParam = (ChooseImageParam) data;
        // This reply only confirms that the picker was launched; the actual selection arrives
        // later through the named callbacks.
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());

        // The maximum picture count from the request limits the selection; the second argument is
        // passed as null.
        ImagePicker.getInstance().open(context, null, chooseImageParam.getMaxPictureCount());
        ImagePicker.getInstance().setCallback(new ImagePicker.PickCallback() {
            @Override
            public void onSuccess(ArrayList<String> picturePathList) {
                // A null or empty list counts as a cancel, and the cancel callback receives an
                // empty string.
                if (picturePathList != null && picturePathList.size() > 0) {
                    //for callback params.
                    List<String> params = new ArrayList<>();
                    for (int i = 0; i < picturePathList.size(); i++) {
                        String imagePath = picturePathList.get(i);
                        //path to id
                        String localId = "hjlocalresource://imageid" + HashUtils.Md5Helper.encode(imagePath);
                        StringCache.putValue(localId, imagePath);
                        params.add(localId);
                    }
                    // The ids keep the order of the picked list and are sent under "localIds".
                    String data = ResponseBuilder.create().putData("localIds", params).toJsonString();
                    JsBridge.callJSMethod(callback, chooseImageParam.getSuccessCallback(), data);
                } else {
                    //cancel callback.
                    JsBridge.callJSMethod(callback, chooseImageParam.getCancelCallback(), "");
                }
            }

            @Override
            public void onFail(String message) {
                // The failure message is both shown as a toast and sent to the fail callback under
                // "message".
                ToastUtils2.show(context, message);
                String data = ResponseBuilder.create().putData("message", message).toJsonString();
                JsBridge.callJSMethod(callback, chooseImageParam.getFailCallback(), data);
            }
        });

    }
}
