/*
 * Stores one boolean per policy version in the default shared preferences, recording whether the
 * user accepted that version; a version never saved reads as not accepted.
 */
package privacy.policy.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PolicyPrefs {
    private final static String KEY_PREFIX = "privacy_result_";

    /**
     * 检查用户对制定版本的隐私政策是否已经同意
     *
     * @param context 上下文
     * @param version 指定版本号
     * @return 是否同意
     */
    public static boolean isPolicyAccepted(Context context, String version) {

        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(buildResultKey(version), false);

    }

    /**
     * KEY_PREFIX already ends in an underscore, so version "3" gives the key "privacy_result__3".
     */
    private static String buildResultKey(String version) {
        return KEY_PREFIX + "_" + version;
    }

    public static void saveResult(Context context, String version, boolean result) {

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(buildResultKey(version), result);
        editor.commit();
    }
}
