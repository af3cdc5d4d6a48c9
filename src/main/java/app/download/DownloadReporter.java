/*
 * Builds an analytics event for a download failure and sends it through the Analytics singleton
 * under LOG_TAG, using the formatted error code as the event key. The event holds the network type
 * (only when the SDK context is set), the HTTP status, the error name looked up from the code, the
 * url and the caller's info text. NetworkType turns the raw code from NetworkUtils into a constant
 * name and falls back to NETWORK_INVALID.
 */
package app.download;

import android.content.Context;

import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import app.event.EventData;
import app.util.ArgFormatter;
import app.util.NetworkUtils;

public class DownloadReporter
{
    
    public static final String LOG_TAG = "com.example.download";
    
    public static void reportError(int httpStatus, int errorCode, String url,
            String info)
    {
        EventData data = new EventData();
        
        Context ctx = SdkConfig.getInstance().getContext();
        // Without a context the network property is left out instead of being filled with a
        // default.
        if (ctx != null)
        {
            int netType = NetworkUtils.getNetworkType(ctx);
            data.addProperty("network", NetworkType.valueOf(netType).name());
        }
        
        data.addProperty("http_status", Integer.valueOf(httpStatus));
        data.addProperty("error_code", ErrorCodes.ERROR_NAMES.get(errorCode));
        data.addProperty("url", url);
        data.addProperty("info", info);
        
        Analytics.getInstance().track(null,
                LOG_TAG,
                ArgFormatter.formatErrorCode(errorCode),
                data.toString());
    }
    
    public enum NetworkType
    {
        NETWORK_INVALID(-1), NETWORK_WAP(0), NETWORK_2G(1), NETWORK_3G(2), NETWORK_4G(
                3), NETWORK_WIFI(10);
                
        private int mValue = -1;
        
        private NetworkType(int value)
        {
            this.mValue = value;
        }
        
        public int getValue()
        {
            return this.mValue;
        }
        
        /**
         * Scans the six constants in turn; a code that matches none of them, such as 5, yields
         * NETWORK_INVALID, so the name written into the event is never null.
         */
        public static NetworkType valueOf(int value)
        {
            NetworkType[] arrayOfType = values();
            int j = arrayOfType.length;
            for (int i = 0; i < j; i++)
            {
                NetworkType type = arrayOfType[i];
                if (type.getValue() == value)
                    return type;
            }
            return NETWORK_INVALID;
        }
    }
    
}
