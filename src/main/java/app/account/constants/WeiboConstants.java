/*
 * Defines the keys for a Weibo user ID and access token, plus the code and message used for a
 * failed authorization.
 */
package app.account.constants;

public class WeiboConstants {
    public static final String WEIBO_UID_KEY = "weibo_uid";
    public static final String WEIBO_ACCESS_TOKEN_KEY = "weibo_access_token";
    public static final int AUTH_FAILED_CODE = 30001;
    public static final String AUTH_FAILED_MESSAGE = "授权失败";
}
