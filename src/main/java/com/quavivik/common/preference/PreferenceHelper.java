package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value settings in its default SharedPreferences file. The one-letter methods are
 * the names the callers use: o/C string get/put, m/A long get/put, h/v boolean get/put, I remove.
 */
public final class PreferenceHelper {

    private static volatile PreferenceHelper instance;

    private final Context app;
    private final SharedPreferences prefs;

    private PreferenceHelper(Context context) {
        app = context;
        prefs = context.getSharedPreferences(context.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /** The helper of context's application (a new one when the application is another). */
    public static PreferenceHelper getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        PreferenceHelper helper = instance;
        if (helper == null || helper.app != app) {
            synchronized (PreferenceHelper.class) {
                if (instance == null || instance.app != app) {
                    instance = new PreferenceHelper(app);
                }
                helper = instance;
            }
        }
        return helper;
    }

    public static PreferenceHelper s(Context context) {
        return getInstance(context);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public String o(String key, String defValue) {
        return getString(key, defValue);
    }

    public void C(String key, String value) {
        putString(key, value);
    }

    public long m(String key, long defValue) {
        return getLong(key, defValue);
    }

    public void A(String key, long value) {
        putLong(key, value);
    }

    public boolean h(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public void v(String key, boolean value) {
        putBoolean(key, value);
    }

    public void I(String key) {
        remove(key);
    }
}
