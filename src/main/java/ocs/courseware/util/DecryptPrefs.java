package ocs.courseware.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The decryptor's persistent cache: models, keys and Last-Modified values, by key.
 */
public final class DecryptPrefs {
    private static DecryptPrefs instance;
    private final SharedPreferences prefs;

    private DecryptPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ocs_decrypt", Context.MODE_PRIVATE);
    }

    public static synchronized DecryptPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new DecryptPrefs(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
