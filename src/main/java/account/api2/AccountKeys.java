/*
 * Shared string and int constants for the account code. Most are JSON field names or
 * stored-preference keys, some are server URLs and hosts for each environment, and a few are
 * numeric limits. LoginParamsBuilder uses many of them both as the keys it reads with
 * PasswordCipher and as the field names it writes into the login JSON, so renaming a value changes
 * both the stored key and the payload.
 */
package account.api2;

public interface AccountKeys {
    /**
     * Holds the same text as ACCESS_TOKEN below, so code can use either name and get the same key.
     */
    String ACCESS_TOKEN_KEY = "access_token";

    String ACCESS_TOKEN = "access_token";
    String ACTION = "action";
    String API_SLD = "api_sld";
    String ASSET_FILE_PREFIX = "file:///android_asset/";
    String AVATAR = "avatar";

    String BUSINESS_DOMAIN = "businessDomain";

    String CHILD_PROTECTION = "child_protection";
    String CLUB_AUTH = "club_auth";
    String CN_LOCALE = "cn";
    String CONTENT_APP_INFO = "content_app_info";
    String CONVERT_USER_INFO_API = "hj_account_api_convert_user_info";

    String DEVICE_ID = "device_id";
    String DISABLED_PLATFORM = "disabled_platform";
    String DISABLE_LOGIN_BACK_BUTTON = "disable_login_back_button";
    String DISABLE_SHOW_SAVE_PASSWORD = "disable_show_savepwd";

    String ENTRY = "entry";
    String EXPIRE_IN = "expire_in";
    /**
     * Matches the plain text "gmt+08:00", not a timezone object.
     */
    String GMT_8_TIMEZONE = "gmt+08:00";

    String HIDE_CLOSE_BUTTON = "hide_closebtn";
    String HUAWEI_REGISTER_DISABLED = "is_huawei_register_disabled";

    String ICON_LOCAL_ID = "icon_local_id";
    String IS_MAIL_REGISTER_DISABLED = "is_mail_register_disabled";
    String IS_SKIP_INTEREST = "is_skip_interest";
    String IS_SUPPORT_CLOSE_BUTTON = "is_support_close_button";
    String IS_SUPPORT_FULL_SCREEN = "is_support_full_screen";
    String IS_SUPPORT_SAVE_PASSWORD = "is_support_save_password";
    String IS_SUPPORT_TRIAL = "is_support_trial";
    String IS_TRIAL = "is_trial";

    /**
     * Both the PasswordCipher key and the JSON field for mail registration use this value;
     * IS_MAIL_REGISTER_DISABLED holds a different string.
     */
    String MAIL_REGISTER_DISABLED = "mail_register_disabled";
    String MOBILE_REGISTER_GIVE_GIFTS = "mobile_register_give_gifts";

    /**
     * LoginParamsBuilder appends the MD5 of the asset URL to this prefix to form the icon id it
     * puts in the JSON.
     */
    String LOCAL_RESOURCE_IMAGE_PREFIX = "hjlocalresource://imageid";
    String LOGIN_ACTION = "login";
    String LOGIN_SUCCESS_LOGO = "loginSuccessLogo";
    String LOGIN_SUCCESS_TEXT = "loginSuccessText";

    String NAME = "name";
    String NICK = "nick";
    String OPEN_ID = "open_id";
    String ORG_CODE = "org_code";

    String PASSWORD = "password";
    String PLATFORM = "platform";
    String PREVIOUS_USER_INFO = "previous_user_info";
    String PRIVACY_POLICY = "privacy_policy";

    /**
     * This host and its URL below go with the ENV_ALPHA branch; getApiDomain writes the same URL
     * as a literal, so a change must be made in both places.
     */
    String QA_PASS_HOST = "qapass.example";
    String QA_PASS_URL = "https://qaxpass";
    String QQ_REGISTER_DISABLED = "is_qq_register_disabled";

    String REFRESH_TOKEN = "refresh_token";

    /**
     * SHOW_SAVE_PASSWORD and SUPPORT_SAVE_PASSWORD are separate flags, and the login JSON carries
     * both.
     */
    String SHOW_SAVE_PASSWORD = "show_savepwd";
    String SOURCE = "source";
    String SUPPORT_SAVE_PASSWORD = "support_savepwd";
    String SUPPORT_TRIAL = "support_trial";

    String THIRD_PARTY_APP_ID = "thirdpartyAppid";
    int TIMEOUT_5000 = 5000;

    String UID = "uid";
    String USERNAME = "username";
    String USER_AGREEMENT = "user_agreement";
    String USER_ID = "user_id";
    String USER_DOMAIN = "userDomain";

    /**
     * This host and its URL below go with the ENV_BETA branch of getApiDomain, which repeats the
     * URL literally.
     */
    String YZ_PASS_HOST = "yzpass.example";
    String YZ_PASS_URL = "https://yzxpass";
    String ZHIHUIYUN_APP_CODE = "zhihuiyun";
    String ZH_LANGUAGE = "zh";

    String APP_ID = "app_id";
    String SKIP_INTEREST = "skip_interest";
    /**
     * getApiDomain returns this URL for every environment other than alpha and beta.
     */
    String PASS_URL = "https://xpass";
    String PASS_HOST = "pass.example";
    String WEIXIN_REGISTER_DISABLED = "is_weixin_register_disabled";
    String WEIBO_REGISTER_DISABLED = "is_weibo_register_disabled";
    String ACCOUNT_H5_PACKAGE = "com.quavivik.account.h5";
    String ONEKEY_REGISTER_DISABLED = "is_onekey_register_disabled";
    String OPERATOR = "operator";
    int LIMIT_500 = 500;
    /**
     * LoginParamsBuilder fills this field with the same disabled-platform string it writes under
     * DISABLED_PLATFORM.
     */
    String APP_UNINSTALLED = "app_uninstalled";
    int LOGIN_REQUEST_CODE = 110;

    int RETRY_COUNT = 3;
}
