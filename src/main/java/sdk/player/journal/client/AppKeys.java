package sdk.player.journal.client;

import android.content.Context;

import bi.device.DeviceInfo;

/**
 * The app key the journal requests send: the one the BI device info reads.
 */
public class AppKeys {
    public static String get(Context context) {
        return DeviceInfo.getAppKey(context);
    }
}
