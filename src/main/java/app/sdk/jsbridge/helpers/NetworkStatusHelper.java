package app.sdk.jsbridge.helpers;

import android.content.Context;

import app.util.NetworkUtils;

/**
 * The network type as the bridge reports it to pages: "wifi", "4g", "3g", "2g", "wap" or "none".
 */
public class NetworkStatusHelper {

    public static final String NONE = "none";

    public static String getNetworkType(Context context) {
        if (context == null || !NetworkUtils.isConnected(context)) {
            return NONE;
        }
        switch (NetworkUtils.getNetworkType(context)) {
            case NetworkUtils.NETWORK_WIFI:
                return "wifi";
            case NetworkUtils.NETWORK_4G:
                return "4g";
            case NetworkUtils.NETWORK_3G:
                return "3g";
            case NetworkUtils.NETWORK_2G:
                return "2g";
            case NetworkUtils.NETWORK_WAP:
                return "wap";
            default:
                return NONE;
        }
    }
}
