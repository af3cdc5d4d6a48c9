/*
 * Shared key names for stored account data and passed values, plus two helpers that read and write
 * the first-use flag in the preferences of the context held by SdkConfig. Both helpers require
 * SdkConfig to already hold a context.
 */
package app.account;

import app.core.SdkConfig;
import com.quavivik.common.preference.PreferenceHelper;

public class PrefKeys {
    public static final String KEY_USER_INFO = "userinfo";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_SMS_CODE = "sms_code";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_LOGIN_TYPE = "login_type";
    public static final String KEY_USER_NAME_LIST = "user_name_list";
    public static final String KEY_SEND_TYPE = "send_type";
    public static final String KEY_THIRD_PARTY = "third_party";
    public static final String KEY_OPEN_ID = "open_id";
    public static final String KEY_EXPIRE_IN = "expire_in";
    public static final String KEY_THIRD_PART_ACCESS_TOKEN = "third_part_access_token";
    public static final String KEY_AUTH_TYPE = "auth_type";
    public static final String KEY_IS_REGISTER = "is_register";
    public static final String KEY_IS_QUAVIVIK_ACCOUNT_LOGIN = "is_quavivik_account_login";
    public static final String KEY_IS_FIRST_USE_APP = "is_first_use_app";
    public static final String KEY_LAST_LOGIN_TYPE = "last_login_type";
    public static final String KEY_PREVIOUS_USER_NAME = "previous_user_name";//存储上一次登录的用户名
    public static final String KEY_PREVIOUS_USER_PASSWORD = "previous_user_password";//存储上一次登录时的密码
    public static final String KEY_PREVIOUS_USER_ID = "previous_user_id";//存储上一次登录时的用户id
    public static final String KEY_AVATAR_TIME_STAMP = "avatar_time_stamp";
    public static final String KEY_NULL = null;
    /**
     * These three keys use camel case, unlike the snake case keys above, so they must be looked up
     * exactly as written.
     */
    public static final String KEY_IS_SET_PASSWORD = "isSetPassword";
    public static final String KEY_IS_HAS_PAY_PASSWORD = "isHasPayPassword";
    public static final String KEY_IS_REAL_NAME_SET = "isRealNameSet";

    /**
     * Defaults to true when the key has never been written, so the result stays true until
     * markFirstUseDone has run once.
     */
    public static boolean isFirstUseApp() {
        return PreferenceHelper.getInstance(SdkConfig.getInstance().getContext()).getBoolean(KEY_IS_FIRST_USE_APP, true);
    }

    /**
     * Stores false for good; nothing here sets the flag back to true.
     */
    public static void markFirstUseDone() {
        PreferenceHelper.getInstance(SdkConfig.getInstance().getContext()).putBoolean(KEY_IS_FIRST_USE_APP, false);
    }

}
