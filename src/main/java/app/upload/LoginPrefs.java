package app.upload;

import android.text.TextUtils;

import com.quavivik.common.preference.PreferenceHelper;

/**
 * 登录信息存储。
 */
public class LoginPrefs {
    /**
     * KEY 用户ID。
     */
    public static final String KEY_USER_ID = "bi_preference_key_user_id";
    /**
     * KEY 登录类型。
     */
    public static final String KEY_LOGIN_TYPE = "bi_preference_key_login_type";

    /**
     * 获取登录类型。
     *
     * @return String 登录类型。
     */
    public static String getLoginType() {
        // 判断上下文
        if (SdkContext.getInstance().getContext() != null) {
            // An unset login type reads as "0". If the SDK context has not been set yet, the
            // result is null instead.
            return PreferenceHelper.getInstance(SdkContext.getInstance().getContext()).getString(KEY_LOGIN_TYPE, "0");
        }
        // context为null返回空
        return null;
    }

    /**
     * 获取用户ID。
     *
     * @return String 用户ID。
     */
    public static String getUserId() {
        // 获取上下文
        if (SdkContext.getInstance().getContext() != null) {
            // An unset user ID reads as "", while a missing SDK context gives null, so callers
            // must handle both.
            return PreferenceHelper.getInstance(SdkContext.getInstance().getContext()).getString(KEY_USER_ID, "");
        }
        // context为null返回空
        return null;
    }

    /**
     * 设置登录类型。
     *
     * @param loginType String 登录类型。
     */
    public static void setLoginType(String loginType) {
        // 判断上下文
        if (SdkContext.getInstance().getContext() != null) {
            // Null or empty input is stored as "0", so a stored login type is never empty. Writes
            // are dropped while the SDK context is null.
            PreferenceHelper.getInstance(SdkContext.getInstance().getContext()).putString(KEY_LOGIN_TYPE,
                    TextUtils.isEmpty(loginType) ? "0" : loginType);
        }
    }

    /**
     * 设置用户ID。
     *
     * @param userId String 用户ID。
     */
    public static void setUserId(String userId) {
        // 获取上下文
        if (SdkContext.getInstance().getContext() != null) {
            // Null is stored as "", which matches the default returned by getUserId.
            PreferenceHelper.getInstance(SdkContext.getInstance().getContext()).putString(KEY_USER_ID,
                    TextUtils.isEmpty(userId) ? "" : userId);
        }
    }
}
