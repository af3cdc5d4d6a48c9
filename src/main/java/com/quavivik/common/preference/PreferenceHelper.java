package com.quavivik.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value settings in its default SharedPreferences file. */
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
}
