package app.upload;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiManager;

import bi.device.DeviceInfo;

import com.quavivik.common.anotation.RequirePermissions;

/**
 * BI SDK需要获取的一些信息。<br/>
 * 版本号、WIFI BSSID。
 */
public class SdkInfoHelper {
    /**
     * 获取SDK版本号。
     *
     * @return String SDK版本号。
     */
    public static String getSdkVersion() {
        // Sent as bisdk_version in the common params of every log.
        return "5.4.7";
    }

    /**
     * 获取WIFI的 BSSID。
     *
     * @param context Context 上下文对象。
     * @return String WIFI的 BSSID。
     */
    @RequirePermissions(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getBssid(Context context) {
        // 定义返回BSSID
        String bssid = "";
        // Any exception, or a missing permission or context, yields "" instead of an error.
        try {
            // 存在权限
            if (context != null && DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                // 获取WifiManager
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null && wifiManager.getConnectionInfo() != null) {
                    // getBSSID can itself return null, so the result is not always a non-null
                    // string.
                    bssid = wifiManager.getConnectionInfo().getBSSID();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bssid;
    }
}
