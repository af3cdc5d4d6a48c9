/*
 * Holds the relative URL paths of the account service as string constants on an interface, so each
 * one is implicitly public, static and final and any class can read it without an instance. Each
 * value starts with a slash and has no scheme or host. The paths fall into groups: login and
 * account, field validation, password reset, third-party binding, and token exchange.
 */
package account.common;

public interface ApiPaths {
    public static final String PASSWORD_QUICK_SET_PATH = "/password/quick/set";
    public static final String LOGIN_PATH = "/account/login";
    public static final String NICKNAME_PATH = "/account/nickname";
    public static final String FINANCE_STATUS_PATH = "/user/finace/status";

    public static final String AUTHORIZE_PATH = "/authorize";
    public static final String ACCOUNT_PATH = "/account";
    public static final String USERNAME_VALIDATION_PATH = "/account/username/validation";
    public static final String EMAIL_VALIDATION_PATH = "/account/email/validation";
    public static final String MOBILE_VALIDATION_PATH = "/account/mobile/validation";
    public static final String THIRDPARTY_LOGIN_PATH = "/thirdparty/login";
    /**
     * Differs from ACCOUNT_PATH only by the trailing slash, so text appended to it lands as a new
     * path segment.
     */
    public static final String ACCOUNT_SLASH_PATH = "/account/";
    public static final String THIRDPARTY_PATH = "/thirdparty";
    public static final String SMS_PATH = "/sms";
    public static final String SMS_RESET_PASSWORD_PATH = "/sms/resetpassword";
    public static final String CAN_MODIFY_USERNAME_PATH = "/account/canmodifyusername";
    public static final String RESET_PASSWORD_PATH = "/account/resetpassword";
    public static final String RESET_PASSWORD_EMAIL_PATH = "/account/resetpassword/email";
    public static final String RESET_PASSWORD_MOBILE_PATH = "/account/resetpassword/mobile";
    public static final String CHANGE_PASSWORD_PATH = "/account/changepassword";
    /**
     * Holds the same string as THIRDPARTY_PATH, but the two are separate constants, so editing one
     * leaves the other unchanged.
     */
    public static final String THIRDPARTY_ROOT_PATH = "/thirdparty";
    public static final String THIRDPARTY_BIND_PATH = "/thirdparty/bind";
    public static final String MOBILE_PATH = "/mobile";
    @Deprecated
    public static final String ACCESS_TOKEN_PATH = "/access_token";
    public static final String REFRESH_TOKEN_PATH = "/token/refreshToken";
    public static final String BASIC_INFO_PATH = "/user/basic_info";
    public static final String ANONYMOUS_PATH = "/Anonymous";
    /**
     * Paired with ACCESS_TOKEN_TO_CLUB_AUTH_PATH below, with one path for each direction of the
     * exchange.
     */
    public static final String CLUB_AUTH_TO_ACCESS_TOKEN_PATH = "/api/clubAuthToAccessToken";
    public static final String ACCESS_TOKEN_TO_CLUB_AUTH_PATH = "/api/accessTokenToClubAuth";
    public static final String DEACTIVATE_PATH = "/user/deactivate";
    public static final String SECURITY_PATH = "/user/security";
}
