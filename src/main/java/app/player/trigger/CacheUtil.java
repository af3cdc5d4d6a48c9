package app.player.trigger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's persistent store of lesson state: answers, page states, global variables and the
 * playback speed, by key. init (from PlayerManager.initSdk) must come first.
 */
public final class CacheUtil {
    private static final String PREFS = "ocs_player_cache";
    private static final String LEAVING_STATE_PREFIX = "com.quavivik.ocs.leavingstate";
    private static SharedPreferences prefs;

    private CacheUtil() {
    }

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public static String getString(String key, String fallback) {
        return prefs.getString(key, fallback);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float fallback) {
        return prefs.getFloat(key, fallback);
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /** Whether a page keeps the state it had when the learner left it (submitted exercises). */
    public static void setLeavingState(String pageId, boolean keep) {
        prefs.edit().putBoolean(LEAVING_STATE_PREFIX + pageId, keep).apply();
    }

    public static boolean isLeavingState(String pageId) {
        return prefs.getBoolean(LEAVING_STATE_PREFIX + pageId, false);
    }
}
