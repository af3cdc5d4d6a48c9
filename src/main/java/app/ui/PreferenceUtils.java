/*
 * Wraps SharedPreferences reads and writes of long, int, boolean and String values, plus key
 * removal, clearing and access to named preference files. Most operations come in three forms: one
 * takes a Context and uses that context's default preferences, one takes a SharedPreferences, and
 * one takes neither and uses defaultPreferences. The other two forms delegate to the one that
 * takes a SharedPreferences. Writes go through commit, which returns whether storing succeeded,
 * except in putStringApply.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import sdk.player.PlayerManager;

public final class PreferenceUtils {

    /**
     * Both fields are set once when the class loads. PlayerManager must therefore already hold a
     * context the first time this class is touched, because the default preferences and every
     * named file opened by getPreferences come from it.
     */
    private static Context appContext = PlayerManager.getInstance().getContext();
    private static SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);

    public static boolean putLong(Context context, String key, long value) {
        return putLongToPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putLongToPrefs(SharedPreferences preferences, String key, long value) {
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        // commit writes synchronously on the calling thread and returns false if the write failed.
        return editor.commit();
    }

    public static boolean putLong(String key, long value) {
        return putLongToPrefs(defaultPreferences, key, value);
    }

    public static boolean putString(Context context, String key, String value) {
        return putStringToPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putStringToPrefs(SharedPreferences preferences, String key, String value) {
        Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static boolean putString(String key, String value) {
        return putStringToPrefs(defaultPreferences, key, value);
    }

    public static boolean removeKey(Context context, String key) {
        return removeKeyFromPrefs(PreferenceManager.getDefaultSharedPreferences(context), key);

    }

    public static boolean removeKeyFromPrefs(SharedPreferences preferences, String key) {
        Editor editor = preferences.edit();
        editor.remove(key);
        return editor.commit();

    }

    public static boolean removeKey(String key) {
        return removeKeyFromPrefs(defaultPreferences, key);
    }
    
    /**
     * apply updates the in-memory values at once and writes to disk in the background, so no
     * failure is reported; putString is the variant that returns a result.
     */
    public static void putStringApply(String key, String value) {
        Editor editor = defaultPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean clearDefault() {
        return clearPrefs(defaultPreferences);
    }

    public static boolean clear(Context context) {
        return clearPrefs(PreferenceManager.getDefaultSharedPreferences(context));
    }

    /**
     * Removes every key in the given file, not only the keys written through this class.
     */
    public static boolean clearPrefs(SharedPreferences preferences) {
        Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * Reports whether the key is present, whatever type its value was stored with.
     */
    public static boolean containsKeyIn(SharedPreferences preferences, String key) {
        return preferences.contains(key);
    }

    public static boolean containsKey(String key) {
        return containsKeyIn(defaultPreferences, key);
    }


    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getBooleanFromPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    /**
     * The getters return defaultValue when the key is absent. A key stored with a different type
     * makes SharedPreferences throw ClassCastException.
     */
    public static boolean getBooleanFromPrefs(SharedPreferences preferences, String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanFromPrefs(defaultPreferences, key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getIntFromPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    public static int getIntFromPrefs(SharedPreferences preferences, String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return getIntFromPrefs(defaultPreferences, key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLongFromPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    public static long getLongFromPrefs(SharedPreferences preferences, String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return getLongFromPrefs(defaultPreferences, key, defaultValue);
    }

    /**
     * Opens a named file through the shared application context; MODE_PRIVATE limits access to
     * this app.
     */
    public static SharedPreferences getPreferences(String name) {
        return appContext.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(String name, int mode) {
        return appContext.getSharedPreferences(name, mode);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getStringFromPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, defaultValue);
    }

    /**
     * A null defaultValue is allowed and comes back unchanged when the key is missing.
     */
    public static String getStringFromPrefs(SharedPreferences preferences, String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getStringFromPrefs(defaultPreferences, key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return putBooleanToPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, value);
    }

    public static boolean putBooleanToPrefs(SharedPreferences preferences, String key, boolean value) {
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    public static boolean putBoolean(String key, boolean value) {
        return putBooleanToPrefs(defaultPreferences, key, value);
    }

    public static boolean putInt(Context context, String key, int value) {
        return putIntToPrefs(PreferenceManager.getDefaultSharedPreferences(context), key, value);

    }

    public static boolean putIntToPrefs(SharedPreferences preferences, String key, int value) {
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static boolean putInt(String key, int value) {
        return putIntToPrefs(defaultPreferences, key, value);
    }
}
