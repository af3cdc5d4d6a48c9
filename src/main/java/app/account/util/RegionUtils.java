package app.account.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

import app.util.NetworkUtils;

/**
 * Where the device is: its country from the SIM or network, else from its locale.
 */
public final class RegionUtils {
    private RegionUtils() {
    }

    /** The upper-case ISO country code, "CN" when none is known. */
    public static String getCountryCode(Context context) {
        String code = null;
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getNetworkCountryIso();
                }
            }
            if (TextUtils.isEmpty(code)) {
                code = context.getResources().getConfiguration().locale.getCountry();
            }
        }
        return TextUtils.isEmpty(code) ? "CN" : code.toUpperCase(Locale.US);
    }

    public static boolean isOverseas(Context context) {
        return !"CN".equals(getCountryCode(context));
    }

    public static boolean isOutsideChina(Context context) {
        return isOverseas(context);
    }

    /** True when the phone checks can't reach the server (no connection). */
    public static boolean isRestricted(Context context) {
        return !NetworkUtils.isNetworkAvailable(context);
    }
}
