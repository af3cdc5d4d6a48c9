package com.quavivik.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device's id for the app: made once (from ANDROID_ID when the system gives one, else at
 * random) and kept in the preferences, so it stays the same across starts.
 */
public final class DeviceIdUtils {

    static final String PREF_DEVICE_UNIQUE_ID = "pref_device_unique_id";

    private static volatile String cachedId;

    private DeviceIdUtils() {
    }

    /** The id; requestCode names the caller's request and does not change the answer. */
    public static synchronized String getDeviceUniqueId(Context context, int requestCode) {
        if (cachedId != null) {
            return cachedId;
        }
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        String id = prefs.getString(PREF_DEVICE_UNIQUE_ID, "");
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            id = TextUtils.isEmpty(androidId)
                    ? UUID.randomUUID().toString()
                    : UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            prefs.putString(PREF_DEVICE_UNIQUE_ID, id);
        }
        cachedId = id;
        return id;
    }
}
