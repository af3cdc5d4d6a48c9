/*
 * Builds the account pass service's REST calls. Each public method either copies fields from its
 * request object into a parameter map or takes the request's own toMapping result. It then hands
 * that map, a path, the result class and the caller's callback to one of the inherited getRequest,
 * postRequest, putRequest or deleteRequest methods. The overridden getBaseUrl supplies the host: a
 * saved server_url preference wins, and otherwise SdkConfig's environment decides. One shared
 * instance of this class, of CaptchaVerifier and of AvatarUploader lives in the nested Instances
 * holder and is reached through the static getters.
 */
package account.api;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavivik.restvolley.webapi.RestVolleyCallback;

import account.cipher.PasswordCipher;
import account.data.UserTokenResult;
import account.data.BoolResponseA;
import account.data.BoolResponseB;
import account.data.CookieTransferResponse;
import account.data.ModifyAccountResult;
import account.data.NestedResponse;
import account.data.RegisterAccountResult;
import account.data.StringResultA;
import account.data.StringResultB;
import account.data.StringResultC;
import account.data.SocialBindResult;
import account.data.LoginResult;
import account.data.ThirdPartUserListResponse;
import account.data.UserBasicInfoResult;
import account.data.BoolResponseD;
import account.request.AccessTokenConvertRequest;
import account.request.AccessTokenTransferRequest;
import account.request.AuthorizeRequest;
import account.request.BindMobilePhoneRequest;
import account.request.BindThirdPartRequest;
import account.request.ChangePasswordRequest;
import account.request.CreateAnonymousUserRequest;
import account.request.ModifyAccountRequest;
import account.request.RefreshTokenRequest;
import account.request.RegisterAccountRequest;
import account.request.ResetPasswordByEmailRequest;
import account.request.ResetPasswordByMobileRequest;
import account.request.ResetPasswordRequest;
import account.request.SendResetPwdValidCodeRequest;
import account.request.SendSmsValidCodeRequest;
import account.request.SetPasswordRequest;
import account.request.ThirdPartBindRequest;
import account.request.ThirdPartLoginRequest;
import account.request.ThirdPartUnBindRequest;
import account.request.ThirdPartUserInfoRequest;
import account.request.UpdateUserInfoRequest;
import account.request.UserDeactivateRequest;
import account.request.ValidEmailRequest;
import account.request.ValidMobileRequest;
import account.request.ValidUserNameRequest;
import account.response.base.UserIdentityRequest;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.env.Environment2;

import java.util.HashMap;
import java.util.Map;

public final class AccountApi2 extends ApiRequester {
    /**
     * Only written by setEnabled. It is volatile, so a value set on one thread is seen by reads on
     * other threads without locking.
     */
    private volatile boolean enabled;

    @NonNull
    public static AccountApi2 getInstance() {
        // The first call to any Instances getter initializes that class. The JVM runs that once
        // and thread-safely, so all three shared objects are created together and every later call
        // returns the same AccountApi2.
        return AccountApi2.Instances.getAccountApi();
    }

    /**
     * Uses the same holder as getInstance, so asking for the uploader also creates the API and
     * captcha objects if they do not exist yet.
     */
    public static AvatarUploader getAvatarUploader() {
        return Instances.getAvatarUploader();
    }

    public static CaptchaVerifier getCaptchaVerifier() {
        return AccountApi2.Instances.getCaptchaVerifier();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Private, so the only instance is the one Instances builds; other code must go through
     * getInstance.
     */
    private AccountApi2() {
    }

    @Override
    public String getBaseUrl() {
        // The server_url setting (ServerUrls) points the pass API at that server, under "pass".
        Application app = SdkConfig.getInstance().getApplication();
        // The preference is read on every call rather than cached. A null application, or a value
        // that is null or an empty string, skips to the environment-based hosts.
        if (app != null && !TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(app)
                .getString(ServerUrls.PREF_SERVER_URL, null))) {
            // The suffix is joined straight onto ServerUrls.getBaseUrl() with no separator added,
            // so the returned URL ends in "/pass" only when that base already ends in a slash.
            return ServerUrls.getBaseUrl() + "pass";
        }
        final Environment2 env = SdkConfig.getInstance().getEnv();
        // A switch on a null enum throws NullPointerException, so SdkConfig must have an
        // environment set whenever the server_url preference is absent.
        switch (env) {
            case ENV_BETA:
                return "https://yzinfra-pass-api.service.example";

            case ENV_RELEASE:
                return "https://infra-pass-api.service.example";

            // Any environment value other than ENV_BETA and ENV_RELEASE falls through to this
            // third host.
            default:
                return "https://qainfra-pass-api.service.example";
        }
    }

    /**
     * 根据 ClubAuth Cookie 的值获取 AccessToken
     */
    public void clubAuthToAccessToken(@NonNull Context context, @NonNull AccessTokenConvertRequest request, RestVolleyCallback<UserTokenResult> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        // The caller's ClubAuth cookie value is the only parameter sent; the token comes back as a
        // UserTokenResult.
        paramsMap.put("club_auth_cookie", request.getClubAuthCookie());
        postRequest(context, "/api/clubAuthToAccessToken", UserTokenResult.class, callback, paramsMap);
    }

    public void accessTokenToClubAuth(@NonNull Context context, @NonNull AccessTokenTransferRequest request, RestVolleyCallback<CookieTransferResponse> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("validHour", request.getValidHour());
        // This is the reverse of the conversion above, but it uses GET instead of POST. Keys are
        // sent exactly as written, so validHour stays camelCase while access_token uses an
        // underscore.
        getRequest(context, "/api/accessTokenToClubAuth", CookieTransferResponse.class,
                callback, paramsMap);
    }

    public void authorize(@NonNull Context context, @NonNull AuthorizeRequest request, RestVolleyCallback<UserTokenResult> callback) {
        // The parameters come entirely from the request's own toMapping, so that request class
        // alone decides which fields are sent.
        postRequest(context, "/authorize", UserTokenResult.class, callback, request.toMapping());
    }

    /**
     * 第三方帐号登录
     */
    public void thirdPartyLogin(@NonNull Context context, @NonNull ThirdPartLoginRequest request, RestVolleyCallback<LoginResult> callback) {
        // The four keys open_id, access_token, auth_type and third_party are always put, even when
        // their values are null. The next four are added only when TextUtils.isEmpty is false,
        // meaning neither null nor "". For example, a refresh token of "" leaves the refreshToken
        // key out entirely.
        Map<String, Object> paramsMap = new HashMap<>(8);
        paramsMap.put("open_id", request.getOpenId());
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("auth_type", request.getAuthType());
        paramsMap.put("third_party", request.getThirdParty());
        if (!TextUtils.isEmpty(request.getRefreshToken())) {
            // This key is camelCase unlike its neighbours and is sent exactly as spelled.
            paramsMap.put("refreshToken", request.getRefreshToken());
        }
        if (!TextUtils.isEmpty(request.getSource())) {
            paramsMap.put("source", request.getSource());
        }
        if (!TextUtils.isEmpty(request.getThirdPartyAppId())) {
            paramsMap.put("third_party_app_id", request.getThirdPartyAppId());
        }
        if (!TextUtils.isEmpty(request.getUsername())) {
            paramsMap.put("user_name", request.getUsername());
        }
        // expire_in and is_register are sent on every call, after any of the optional keys.
        paramsMap.put("expire_in", request.getExpireIn());
        paramsMap.put("is_register", request.getIsRegister());
        postRequest(context, "/thirdparty/login", LoginResult.class, callback, paramsMap);
    }

    /**
     * 绑定第三方帐号
     */
    public void bindThirdPartyAccount(@NonNull Context context, @NonNull BindThirdPartRequest request, RestVolleyCallback<String> callback) {
        // Sends PUT to /thirdparty/bind, while bindThirdParty below sends POST with a username and
        // password to the same path. The HTTP verb is the only difference in the call target.
        Map<String, Object> paramsMap = new HashMap<>(8);
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("third_party", request.getThirdParty());
        paramsMap.put("open_id", request.getOpenId());
        paramsMap.put("third_party_access_token", request.getThirdPartyAccessToken());
        // third_party_app_id is left out when null or empty, while bindThirdParty always includes
        // it.
        if (!TextUtils.isEmpty(request.getThirdPartyAppId())) {
            paramsMap.put("third_party_app_id", request.getThirdPartyAppId());
        }
        putRequest(context, "/thirdparty/bind", String.class, callback, paramsMap);
    }

    /**
     * 解绑第三方帐号
     */
    public void unbindThirdParty(@NonNull Context context, @NonNull ThirdPartUnBindRequest request, RestVolleyCallback<StringResultB> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("third_party", request.getThirdPart());
        // Sends DELETE to /thirdparty. getThirdPartyList sends GET to the same path.
        deleteRequest(context, "/thirdparty", StringResultB.class, callback, paramsMap);
    }

    /**
     * 第三方帐号绑定已有帐号
     */
    public void bindThirdParty(@NonNull Context context, @NonNull ThirdPartBindRequest request, RestVolleyCallback<SocialBindResult> callback) {
        // Every key is put unconditionally here, so null fields from the request still appear in
        // the map with null values.
        Map<String, Object> paramsMap = new HashMap<>(8);
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("open_id", request.getOpenId());
        paramsMap.put("password", request.getPassword());
        paramsMap.put("third_party", request.getThirdPart());
        paramsMap.put("user_name", request.getUsername());
        paramsMap.put("third_party_app_id", request.getThirdPartAppId());
        postRequest(context, "/thirdparty/bind", SocialBindResult.class, callback, paramsMap);
    }

    /**
     * 获取用户绑定的第三方帐号列表
     */
    public void getThirdPartyList(@NonNull Context context, @NonNull ThirdPartUserInfoRequest request, RestVolleyCallback<ThirdPartUserListResponse> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        paramsMap.put("access_token", request.getAccessToken());
        // Reads the same /thirdparty path that unbindThirdParty sends DELETE to; only the access
        // token is passed.
        getRequest(context, "/thirdparty", ThirdPartUserListResponse.class, callback, paramsMap);
    }

    /**
     * 绑定手机
     */
    public void bindMobilePhone(@NonNull Context context, @NonNull BindMobilePhoneRequest request, RestVolleyCallback<BoolResponseA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("mobile", request.getMobile());
        paramsMap.put("sms_code", request.getSmsCode());
        // Sends the mobile number together with the sms_code the user entered, under the caller's
        // access token.
        postRequest(context, "/mobile", BoolResponseA.class, callback, paramsMap);
    }

    /**
     * 解绑手机
     */
    public void unBindMobilePhone(@NonNull Context context, @NonNull UserIdentityRequest request, RestVolleyCallback<StringResultC> callback) {
        // Parameters come from UserIdentityRequest.toMapping, the same request type that
        // getUserBasicInfo and canModifyUsername take.
        deleteRequest(context, "/mobile", StringResultC.class, callback, request.toMapping());
    }

    /**
     * 快速设置密码
     */
    public final void quickSetPassword(@NonNull Context context, @NonNull SetPasswordRequest request, RestVolleyCallback<UserTokenResult> callback) {
        // Like authorize, this passes the request's own mapping unchanged and gets a
        // UserTokenResult back.
        postRequest(context, "/password/quick/set", UserTokenResult.class, callback, request.toMapping());
    }

    /**
     * 发送短信验证码
     */
    public void sendSms(@NonNull Context context, @NonNull SendSmsValidCodeRequest request, RestVolleyCallback<StringResultA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        // All three fields are sent on every call, with no empty check, to the same /sms path
        // prefix that resetPasswordBySms uses.
        paramsMap.put("send_type", request.getSendType());
        paramsMap.put("mobile", request.getMobile());
        paramsMap.put("msg_type", request.getMsgType());
        postRequest(context, "/sms", StringResultA.class, callback, paramsMap);
    }

    /**
     * 修改密码
     */
    public void changePassword(@NonNull Context context, @NonNull ChangePasswordRequest request, RestVolleyCallback<UserTokenResult> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("access_token", request.getAccessToken());
        // The plain old and new passwords are never placed in the map; each is replaced by
        // PasswordCipher.encrypt's output before the POST.
        paramsMap.put("old_password", PasswordCipher.encrypt(request.getOldPassword()));
        paramsMap.put("new_password", PasswordCipher.encrypt(request.getNewPassword()));
        postRequest(context, "/account/changepassword", UserTokenResult.class, callback, paramsMap);
    }

    /**
     * 注销账户
     */
    public void deactivateAccount(@NonNull Context context, @NonNull UserDeactivateRequest request, RestVolleyCallback<BoolResponseA> callback) {
        // Sends DELETE with the access token and the agreement version as its two parameters.
        Map<String, Object> paramsMap = new HashMap<>(2);
        paramsMap.put("access_token", request.getAccessToken());
        paramsMap.put("agreement_version", request.getAgreementVersion());
        deleteRequest(context, "/user/deactivate", BoolResponseA.class, callback, paramsMap);
    }

    /**
     * 创建匿名用户
     */
    public void anonymousLogin(@NonNull Context context, @NonNull CreateAnonymousUserRequest request, RestVolleyCallback<UserTokenResult> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        // Needs no access token; source is the only parameter. The path's capital letter is sent
        // exactly as written.
        paramsMap.put("source", request.getSource());
        postRequest(context, "/Anonymous", UserTokenResult.class, callback, paramsMap);
    }

    /**
     * 判断邮箱是否可用
     */
    public void validateEmail(@NonNull Context context, @NonNull ValidEmailRequest request, RestVolleyCallback<BoolResponseD> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("email", request.getEmail());
        // The access token is optional. It is added only when it is neither null nor "", so the
        // same check can run with or without a signed-in user. validateMobile and validateUsername
        // follow the same pattern.
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            paramsMap.put("access_token", request.getAccessToken());
        }
        postRequest(context, "/account/email/validation", BoolResponseD.class, callback, paramsMap);
    }

    /**
     * 判断手机是否可用
     */
    public final void validateMobile(@NonNull Context context, @NonNull ValidMobileRequest request, RestVolleyCallback<BoolResponseD> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("mobile", request.getMobile());
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            paramsMap.put("access_token", request.getAccessToken());
        }
        postRequest(context, "/account/mobile/validation", BoolResponseD.class, callback, paramsMap);
    }

    /**
     * 判断用户名是否可用
     */
    public final void validateUsername(@NonNull Context context, @NonNull ValidUserNameRequest request, RestVolleyCallback<BoolResponseD> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("user_name", request.getUsername());
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            paramsMap.put("access_token", request.getAccessToken());
        }
        postRequest(context, "/account/username/validation", BoolResponseD.class, callback, paramsMap);
    }

    /**
     * 获取用户的基本信息
     */
    public final void getUserBasicInfo(@NonNull Context context, @NonNull UserIdentityRequest request, RestVolleyCallback<UserBasicInfoResult> callback) {
        // GET reads this path. updateUserBasicInfo below sends PUT to the same path.
        getRequest(context, "/user/basic_info", UserBasicInfoResult.class, callback, request.toMapping());
    }

    /**
     * 更新用户的基本信息
     */
    public final void updateUserBasicInfo(@NonNull Context context, @NonNull UpdateUserInfoRequest request, RestVolleyCallback<NestedResponse> callback) {
        // PUT to the same path that getUserBasicInfo reads, with fields taken from
        // UpdateUserInfoRequest.toMapping.
        putRequest(context, "/user/basic_info", NestedResponse.class, callback, request.toMapping());
    }

    /**
     * 获取Account Id
     */
    public void getAccount(@NonNull Context context, @NonNull RegisterAccountRequest request, RestVolleyCallback<RegisterAccountResult> callback) {
        // Sends only user_name, with a POST to "/account". updateAccount uses PUT on "/account/"
        // with a trailing slash, and each path is sent exactly as written.
        Map<String, Object> paramsMap = new HashMap<>(8);
        paramsMap.put("user_name", request.getUsername());
        postRequest(context, "/account", RegisterAccountResult.class, callback, paramsMap);
    }

    /**
     * 更新帐号信息
     */
    public final void updateAccount(@NonNull Context context, @NonNull ModifyAccountRequest request, RestVolleyCallback<ModifyAccountResult> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("access_token", request.getAccessToken());
        // Username and email are included only when they are neither null nor "". With both empty,
        // only the access token is sent.
        if (!TextUtils.isEmpty(request.getUsername())) {
            paramsMap.put("user_name", request.getUsername());
        }
        if (!TextUtils.isEmpty(request.getEmail())) {
            paramsMap.put("email", request.getEmail());
        }
        putRequest(context, "/account/", ModifyAccountResult.class, callback, paramsMap);
    }

    /**
     * 刷新Token
     */
    public void refreshToken(@NonNull Context context, @NonNull RefreshTokenRequest request, RestVolleyCallback<UserTokenResult> callback) {
        // A GET whose parameters come from RefreshTokenRequest.toMapping; the result has the same
        // type as the login and authorize calls.
        getRequest(context, "/token/refreshToken", UserTokenResult.class, callback, request.toMapping());
    }

    /**
     * 发送重置密码校验码
     */
    public void resetPassword(@NonNull Context context, @NonNull ResetPasswordRequest request, RestVolleyCallback<StringResultA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        // Sends the single account identifier from the request under the key "account".
        paramsMap.put("account", request.getAccount());
        postRequest(context, "/account/resetpassword", StringResultA.class, callback, paramsMap);
    }

    /**
     * 根据email修改密码
     */
    public void resetPasswordByEmail(@NonNull Context context, @NonNull ResetPasswordByEmailRequest request, RestVolleyCallback<StringResultA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        // Sends only valid_token, a key shared with the mobile and SMS reset calls below.
        paramsMap.put("valid_token", request.getValidToken());
        postRequest(context, "/account/resetpassword/email", StringResultA.class, callback, paramsMap);
    }

    /**
     * 根据mobile重置密码
     */
    public void resetPasswordByMobile(@NonNull Context context, @NonNull ResetPasswordByMobileRequest request, RestVolleyCallback<StringResultA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(4);
        paramsMap.put("valid_token", request.getValidToken());
        paramsMap.put("sms_code", request.getSmsCode());
        // As in changePassword, the new password is encrypted before it is put in the map.
        // valid_token and sms_code are sent as given.
        paramsMap.put("password", PasswordCipher.encrypt(request.getPassword()));
        postRequest(context, "/account/resetpassword/mobile", StringResultA.class, callback, paramsMap);
    }

    /**
     * 发送重置密码校验码
     */
    public void resetPasswordBySms(@NonNull Context context, @NonNull SendResetPwdValidCodeRequest request, RestVolleyCallback<StringResultA> callback) {
        Map<String, Object> paramsMap = new HashMap<>(2);
        paramsMap.put("valid_token", request.getValidToken());
        // Posts valid_token to an /sms sub-path rather than under /account like the other reset
        // calls.
        postRequest(context, "/sms/resetpassword", StringResultA.class, callback, paramsMap);
    }

    /**
     * 判断是否可以修改用户名
     */
    public void canModifyUsername(@NonNull Context context, @NonNull UserIdentityRequest request, RestVolleyCallback<BoolResponseB> callback) {
        // A POST carrying only the identity mapping; the answer arrives as a BoolResponseB.
        postRequest(context, "/account/canmodifyusername", BoolResponseB.class, callback, request.toMapping());
    }

    public static class Instances {
        /**
         * These static final fields are created once, when Instances first initializes. No setter
         * exists, so each getter always returns the same object.
         */
        private static final AccountApi2 accountApi = new AccountApi2();
        private static final CaptchaVerifier captchaVerifier = new CaptchaVerifier();
        private static final AvatarUploader avatarUploader = new AvatarUploader();

        private Instances() {
        }

        public static AccountApi2 getAccountApi() {
            return accountApi;
        }


        public static CaptchaVerifier getCaptchaVerifier() {
            return captchaVerifier;
        }

        public static AvatarUploader getAvatarUploader() {
            return avatarUploader;
        }
    }
}
