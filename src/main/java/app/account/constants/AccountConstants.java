/*
 * Shared constants for the actions and error details passed to the account H5 pages, plus the tag
 * and package used in error reporting.
 */
package app.account.constants;

import com.quavivik.browser.JSWebViewActivity;

/**
 * 定义账号服务中的常量，主要用于封装H5参数
 */
public class AccountConstants {
    // 用于传递给H5时的action
    public static final String ACTION_MOBILE_MSG_LOGIN = "MobileMsgLogin";
    public static final String ACTION_LOGIN = "Login";
    public static final String ACTION_APP_OAUTH_USER_TO_CACHE = "AppOauthUserToCache";

    // 传递给H5的统一 KEY
    public static final String ACTION_KEY = "action";
    public static final String HTTP_CODE_KEY = "httpCode";
    public static final String ERROR_MESSAGE_KEY = "errorMessage";
    public static final String SERVER_CODE_KEY = "serverCode";
    public static final String SERVER_MESSAGE_KEY = "serverMessage";

    // 网络相关埋点
    public static final String NETWORK_KEY = "network";
    public static final String PASS_CDN_KEY = "pass-cdn";

    /**
     * Holds the same value as ErrorCodeUploader's ACCOUNT_H5_PACKAGE, but the two are separate
     * constants and must be changed together.
     */
    public static final String ACCOUNT_H5_PACKAGE = "com.quavivik.account.h5";
    /**
     * Computed from the activity's simple class name when the class loads, so renaming that class
     * changes the tag on every error report.
     */
    public static final String TAG = JSWebViewActivity.class.getSimpleName();

    public static final int H5_CODE = 112;
}
