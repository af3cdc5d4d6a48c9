package app.upload;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import bi.device.DeviceInfo;

/**
 * 获取获取网络类型。
 */
public class NetworkTypeUtil {
    /**
     * 获取网络类型。
     *
     * @param context Context。
     * @return String 网络类型。
     */
    @SuppressLint("DefaultLocale")
    public static String getNetworkType(Context context) {
        // 默认为offline
        String netWorkType = OFFLINE;
        // 判断是否有网络功能
        if (context != null && DeviceInfo.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            // Without a context or the permission, the result is "offline" even when a network is
            // up.
            try {
                // 获取网络工具管理类
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // 如果存在活动的网络工具类
                if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                        && connectivityManager.getActiveNetworkInfo().getTypeName() != null) {
                    // 获取网络类型名称，WIFI 或者为 一些具体代理的名称
                    netWorkType = connectivityManager.getActiveNetworkInfo().getTypeName().toLowerCase();
                    // 如果不是wifi，则获取接入点名称
                    if (TextUtils.isEmpty(netWorkType) || !netWorkType.equals(WIFI)) {
                        // For any non-wifi type, the name is replaced by the extra info of the
                        // active network when that is present; otherwise the type name is kept.
                        String extraInfo = connectivityManager.getActiveNetworkInfo().getExtraInfo();
                        if (!TextUtils.isEmpty(extraInfo)) {
                            netWorkType = extraInfo;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure yields "unknown". This differs from "offline", which means no
                // context, no permission or no active network.
                netWorkType = UNKNOWN;
            }
        }
        // 返回类型
        return netWorkType;
    }

    /**
     * wifi。
     */
    private static final String WIFI = "wifi";
    /**
     * 无网络。
     */
    private static final String OFFLINE = "offline";
    /**
     * 未识别的网络类型。
     */
    private static final String UNKNOWN = "unknown";
}
