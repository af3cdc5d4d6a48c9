/*
 * Collects device and app details and returns them to the callback id in one success response.
 * Screen size is read only when the context is an Activity. The other values come from
 * DeviceUtils, SdkConfig and NetworkStatusHelper, each stored under one of the KEY_ constants
 * below.
 */
package app.jsbridge.handlers;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.quavivik.common.util.DeviceUtils;

import app.core.SdkConfig;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.sdk.jsbridge.helpers.NetworkStatusHelper;

public class DeviceInfoHandler implements JsHandler {

    /**
     * These are the keys under which each value appears in the response data. JS reads the fields
     * by these names, so renaming one changes what the page receives.
     */
    public static final String KEY_DEVICE_ID = "device_id";

    public static final String KEY_IS_ROOTED = "is_rooted";

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_VERSION = "version";

    public static final String KEY_CHANNEL = "channel";

    public static final String KEY_PHONE_MODEL = "phone_model";

    public static final String KEY_NETWORK = "network";

    public static final String KEY_SYSTEM_VERSION = "system_version";

    public static final String KEY_SCREEN_RESOLUTION = "screen_resolution";

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        // Stays empty when the context is not an Activity, since only an Activity gives access to
        // its window manager here.
        String screen = "";
        if (context instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            //屏幕分辨率
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // Width and height in pixels are joined with an asterisk; for example, 1080 by 1920
            // gives "1080*1920".
            screen = screenWidth + "*" + screenHeight;
        }
        String deviceId = DeviceUtils.getDeviceID(context);
        // Sent as a boolean, unlike the string fields around it.
        boolean isRoot = DeviceUtils.isRooted();
        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").putData(KEY_DEVICE_ID, deviceId)
                        .putData(KEY_IS_ROOTED, isRoot).putData(KEY_PACKAGE_NAME, DeviceUtils.getPackageName(context))
                        .putData(KEY_VERSION, DeviceUtils.getVersionName(context))
                        .putData(KEY_CHANNEL, SdkConfig.getInstance().getChannel())
                        .putData(KEY_PHONE_MODEL, DeviceUtils.getModel())
                        .putData(KEY_NETWORK, NetworkStatusHelper.getNetworkType(context))
                        .putData(KEY_SYSTEM_VERSION, DeviceUtils.getOsVersion())
                        .putData(KEY_SCREEN_RESOLUTION, screen).toJsonString());
    }
}
