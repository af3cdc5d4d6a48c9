/*
 * Holds the single signed-in user for the app and keeps three copies in step: the in-memory
 * UserInfo, a JSON copy in preferences under "userinfo", and the user id and access token in
 * SdkConfig. Login methods go through saveLogin and applyUserInfo, which replace the user, persist
 * it and fire onUserLogin on each registered AccountListener. Logout clears all of these,
 * including WebView and HTTP auth cookies, and fires onLogout. Token refresh and profile fetch
 * call the account API and merge the answers through updateUserInfo, which persists and fires
 * onUserUpdated. Preferences also keep the last user name, id, encrypted password and a short
 * user-name history.
 */
package app.account;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.reflect.TypeToken;
import com.quavivik.account.R;
import com.quavivik.common.preference.PreferenceHelper;

import app.account.util.ActivityLauncher;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.api.AccountErrorCodes;
import account.response.base.UserIdentityRequest;
import account.bi.BiUtils;
import account.converter.UserInfoConverter;
import account.data.UserTokenResult;
import account.data.UserBasicInfoResult;
import account.register.AccountStatusStore;
import account.register.phone.LoginRequiredDialog;
import account.register.phone.RegisterPhoneDialog;
import account.request.RefreshTokenRequest;
import account.response.ApiResponse;
import account.response.UserInfo;
import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import app.http.legacy.HttpCallback;
import app.util.ArgFormatter;
import app.sdk.common.util.HashUtils;
import app.util.JsonUtils;
import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import hybrid.browser.BrowserLauncher;
import net.jalvovia.request.HttpRequestManager;
import share.platform.Platform;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountManager {

    private final String LOG_TAG = "AccountManager";

    /**
     * Fired on the calling thread, in registration order: onUserLogin from applyUserInfo,
     * onUserUpdated from notifyUserChanged and onLogout from performLogout.
     */
    public interface AccountListener {

        void onUserUpdated(UserInfo user);

        void onUserLogin(UserInfo user);

        void onLogout();
    }

    public interface FinishListener {
        void onFinish();
    }

    public interface UserInfoCallback {
        void onUserInfoFetched(UserInfo user);

        void onUserInfoResult(boolean result);
    }

    /**
     * On a failed refresh, requestRefreshToken calls onRefreshFailed and then onRefreshError with
     * the same result, so implementers receive both. On success it calls only onRefreshSuccess.
     */
    public interface RefreshCallback {
        void onRefreshSuccess();

        @Deprecated
        void onRefreshFailed();

        void onRefreshError(int code, UserTokenResult err);
    }

    /**
     * A single slot kept apart from AccountListener; logout does not invoke it, only
     * triggerLogoutListener does.
     */
    public interface LogoutListener {
        void onLogout();
    }

    /**
     * The holder class is loaded only on the first getInstance call. The constructor therefore
     * runs once and lazily, and class initialization makes that first creation thread-safe.
     */
    private static class AccountManagerHolder {
        private static final AccountManager INSTANCE = new AccountManager();

        public static AccountManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Upper bound on the entries addUserNameHistory keeps; the oldest entry is dropped first.
     */
    private static final int MAX_USER_NAME_HISTORY = 5;

    /**
     * Login type codes, written as "last_login_type" and passed to Analytics.setLoginType.
     * LOGIN_TYPE_NONE marks logout, other logins and third-party platforms that match no case.
     */
    public static final String LOGIN_TYPE_ACCOUNT = "1";
    public static final String LOGIN_TYPE_QQ = "2";

    public static final String LOGIN_TYPE_WEIXIN = "3";
    public static final String LOGIN_TYPE_SINA = "4";
    public static final String LOGIN_TYPE_HUAWEI = "5";
    public static final String LOGIN_TYPE_ONEKEY = "6";

    public static final String LOGIN_TYPE_NONE = "";

    public static final String REFRESH_TOKEN_EVENT = "refresh_token";
    public static final String REFRESH_TOKEN_ERROR_EVENT = "refresh_token_error";
    public static final String ERROR_CODE_KEY = "error_code";

    private LogoutListener logoutListener;

    /**
     * This class never assigns null here: it starts as the UserInfo.NULL sentinel and logout
     * resets it to that, so the getters below dereference it without checks.
     */
    private UserInfo userInfo = UserInfo.NULL;

    /**
     * 用户资料变更监听器列表
     */
    private List<AccountListener> listeners = new ArrayList<AccountListener>();

    /**
     * 偏好设置
     */
    private PreferenceHelper preferences;

    /**
     * Only setLoginChannel writes it and only getLoginChannel reads it.
     */
    private String loginChannel;

    /**
     * Kept until clearPendingCallback runs or another setPendingCallback replaces it.
     */
    private LoginConfig pendingCallback;

    private FinishListener finishListener;

    /**
     * SdkConfig must already hold a Context, because preferences are opened from it on the first
     * getInstance call. The stored JSON user is adopted only when it parses and has a positive id.
     * In that case its id and access token are also pushed to SdkConfig, so SdkConfig matches the
     * restored user from startup. Otherwise the NULL sentinel stays.
     */
    private AccountManager() {
        preferences = PreferenceHelper.getInstance(SdkConfig.getInstance().getContext());

        pendingCallback = null;

        UserInfo temp = UserInfo.NULL;

        UserInfo userInfo = JsonUtils
                .fromJson(preferences.getString("userinfo", PrefKeys.KEY_NULL), UserInfo.class);
        if (userInfo != null && userInfo.getUserId() > 0) {
            temp = userInfo;

            SdkConfig.getInstance().setUserId(temp.getUserId());
            SdkConfig.getInstance().setAccessToken(temp.getAccessToken());
        }

        this.userInfo = temp;
    }

    public static AccountManager getInstance() {
        return AccountManagerHolder.getInstance();
    }

    /**
     * These deprecated switches only write booleans to preference keys; nothing in this class
     * reads those keys back.
     */
    @Deprecated
    public void enableSkipInterest() {
        preferences.putBoolean("is_skip_interest", true);
    }

    @Deprecated
    public void disableSkipInterest() {
        preferences.putBoolean("is_skip_interest", false);
    }

    @Deprecated
    public void enableCloseButton() {
        preferences.putBoolean("is_support_close_button", true);
    }

    @Deprecated
    public void disableCloseButton() {
        preferences.putBoolean("is_support_close_button", false);
    }

    /**
     * The key is inverted: enabling mail registration writes false to "is_mail_register_disabled",
     * and disableMailRegister writes true.
     */
    @Deprecated
    public void enableMailRegister() {
        preferences.putBoolean("is_mail_register_disabled", false);
    }

    @Deprecated
    public void disableMailRegister() {
        preferences.putBoolean("is_mail_register_disabled", true);
    }

    @Deprecated
    public void enableSavePassword() {
        preferences.putBoolean("is_support_save_password", true);
    }

    @Deprecated
    public void disableSavePassword() {
        preferences.putBoolean("is_support_save_password", false);
    }

    /**
     * 开启试用功能；
     */
    @Deprecated
    public void enableTrial() {

        preferences.putBoolean("is_support_trial", true);
    }

    /**
     * 关闭试用功能；
     */
    @Deprecated
    public void disableTrial() {
        preferences.putBoolean("is_support_trial", false);
    }

    /**
     * Stores the HashUtils.Crypto result under "previous_user_password". If encryption throws, the
     * trace is printed and the stored value is left as it was.
     */
    public void savePassword(String password) {
        try {
            preferences
                    .putString("previous_user_password", HashUtils.Crypto.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveLastUserId(String userId) {
        preferences.putString("previous_user_id", userId);
    }

    public void saveLastUserName(String userName) {
        preferences.putString("previous_user_name", userName);
    }

    /**
     * Uses the refresh token of whoever is current and passes no callback; when logged out, that
     * is the sentinel's token.
     */
    public void refreshCurrentToken() {
        refreshUserToken(userInfo.getRefreshToken());
    }

    public void refreshUserToken(String refreshToken) {
        requestRefreshToken(refreshToken, null);
    }

    /**
     * Opens the "refresh_token" analytics event, then posts the refresh request. On failure, the
     * code from the response body is tracked as "refresh_token_error". On success, the three new
     * token fields are written onto the current user, then persisted and broadcast.
     */
    public void requestRefreshToken(String refreshToken, final RefreshCallback callback) {
        Analytics.getInstance().beginEvent(SdkConfig.getInstance().getContext(), REFRESH_TOKEN_EVENT);
        AccountApi2.getInstance().refreshToken(SdkConfig.getInstance().getContext(), RefreshTokenRequest.instance(refreshToken), new AccountCallback<UserTokenResult>() {
            @Override
            public boolean shouldShowError(int error, UserTokenResult data) {
                // The tracked value is data.getCode(), the code inside the response body; the
                // error argument goes only to onRefreshError.
                HashMap<String, String> extras = new HashMap<String, String>();
                extras.put(ERROR_CODE_KEY, Integer.toString(data.getCode()));

                Analytics.getInstance().trackEvent(SdkConfig.getInstance().getContext(), REFRESH_TOKEN_ERROR_EVENT, extras);

                // refresh_token失败的回调

                if (callback != null) {
                    callback.onRefreshFailed();
                    callback.onRefreshError(error, data);
                }

                // Every refresh failure answers false here, which leaves the reaction to the
                // caller's RefreshCallback.
                return false;
            }

            @Override
            public void onSuccessResult(UserTokenResult response) {
                // refresh_token成功之后，用返回的token替换当前用户的相应字段

                String newToken = response.getData().getAccessToken();
                String refreshToken = response.getData().getRefreshToken();
                long expireIn = Long.valueOf(response.getData().getExpireIn());

                // Only the in-memory user changes here. SdkConfig keeps its earlier access token,
                // which only the constructor, applyUserInfo and setAccessToken set.
                AccountManager.getCurrentUser(AccountManager.this).setAccessToken(newToken);
                AccountManager.getCurrentUser(AccountManager.this).setRefreshToken(refreshToken);
                AccountManager.getCurrentUser(AccountManager.this).setExpireIn(expireIn);

                // The argument is the current user object itself, so every comparison in
                // updateUserInfo finds no difference. The call's effect is notifyUserChanged,
                // which fires onUserUpdated and writes the new tokens to preferences.
                updateUserInfo(AccountManager.getCurrentUser(AccountManager.this));

                if (callback != null) {
                    callback.onRefreshSuccess();
                }
            }
        });
    }

    /**
     * Static accessor that takes the instance explicitly, as the anonymous callbacks do with
     * AccountManager.this; it returns the same object as getUserInfo.
     */
    public static UserInfo getCurrentUser(AccountManager thisObject) {
        return thisObject.userInfo;
    }

    /**
     * Logged in means a real user object with a positive id; the sentinel counts as logged out
     * whatever id it carries.
     */
    public boolean isLoggedIn() {
        return userInfo != null && userInfo != UserInfo.NULL
                && userInfo.getUserId() > 0;
    }

    /**
     * isLoggedIn is checked first, so a userId of zero or below never matches.
     */
    public boolean isCurrentUser(long userId) {
        return isLoggedIn() && userInfo.getUserId() == userId;
    }

    public long getUserId() {
        return userInfo.getUserId();
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getUserName() {
        return userInfo.getUserName();
    }

    public String getNickName() {
        return userInfo.getNickName();
    }

    public String getAvatar() {
        return userInfo.getAvatar();
    }

    @Deprecated
    public String getAccessToken() {
        return userInfo.getAccessToken();
    }

    public String getRefreshToken() {
        return userInfo.getRefreshToken();
    }

    public String getImToken() {
        return userInfo.getImToken();
    }

    public String getImUser() {
        return userInfo.getImUser();
    }

    public String getLoginChannel() {
        return loginChannel;
    }

    public FinishListener getFinishListener() {
        return finishListener;
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    /*get organization code from user profile*/
    public String getOrgCode() {
        // Any exception during the lookup, such as a null profile, yields ""; a null org code is
        // returned as null.
        String orgCode = "";
        try {
            orgCode = userInfo.getProfile().getOrgCode();
        } catch (Exception e) {
        }
        return orgCode;
    }

    public String getPreviousUserName() {
        return preferences.getString("previous_user_name", "");
    }

    /**
     * Decrypts only a non-empty stored value; an empty value or a decryption exception gives "".
     */
    public String getPreviousPassword() {
        String password = "";
        try {
            String temp = preferences.getString("previous_user_password", "");
            if (!TextUtils.isEmpty(temp)) {
                password = HashUtils.Crypto.decrypt(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return password;
    }

    public String getPreviousUserId() {
        return preferences.getString("previous_user_id", "");
    }

    /**
     * Writes empty strings rather than removing the keys, so the three getters then return "" as
     * if nothing had been saved.
     */
    public void clearPreviousUser() {
        preferences.putString("previous_user_name", "");
        preferences.putString("previous_user_id", "");
        preferences.putString("previous_user_password", "");
    }

    /**
     * Changes only the in-memory user; neither preferences nor SdkConfig see it until something
     * persists or re-applies the user.
     */
    public void setRefreshToken(String refreshToken) {
        userInfo.setRefreshToken(refreshToken);
    }

    /**
     * Unlike setRefreshToken, this also mirrors the token to SdkConfig, but it does not persist
     * the user.
     */
    @Deprecated
    public void setAccessToken(String accessToken) {
        userInfo.setAccessToken(accessToken);
        SdkConfig.getInstance().setAccessToken(userInfo.getAccessToken());
    }

    public LoginConfig getPendingCallback() {
        return pendingCallback;
    }

    public void clearPendingCallback() {
        pendingCallback = null;
    }

    public void setPendingCallback(LoginConfig config) {
        pendingCallback = config;
    }

    /**
     * A null user is logged and ignored, which leaves the stored login type and the current user
     * unchanged. Otherwise the channel is written as "last_login_type" before applyUserInfo swaps
     * in the user.
     */
    private void saveLogin(Context context, UserInfo user, String channel) {
        if (user == null) {
            Logger.error(LOG_TAG, "userInfo param is invalid.");
            return;
        }
        preferences.putString("last_login_type", channel);
        applyUserInfo(user);
    }

    /**
     * Replaces the user outright, with no merge. Listeners run last, after the in-memory user, the
     * preferences JSON and SdkConfig all hold the new user, so a listener reading any of them sees
     * the new login.
     */
    private void applyUserInfo(UserInfo user) {
        if (user == null) {
            return;
        }
        userInfo = user;

        // The analytics identity pairs the AccountConfig app key with the user id formatted by
        // ArgFormatter.
        Analytics.getInstance().setUserIdentity(AccountConfig.getInstance().getAppKey(), ArgFormatter.formatId(userInfo.getUserId()));

        persistUserInfo();

        SdkConfig.getInstance().setUserId(userInfo.getUserId());
        SdkConfig.getInstance().setAccessToken(userInfo.getAccessToken());

        for (AccountListener listener : listeners) {
            listener.onUserLogin(this.userInfo);
        }
    }

    /**
     * State is cleared before listeners run, so onLogout handlers already see isLoggedIn() return
     * false.
     */
    private void performLogout() {
        clearUserData();

        for (AccountListener listener : listeners) {
            listener.onLogout();
        }
    }

    /**
     * Resets every place the login lives: the account status flags, the in-memory user (back to
     * the sentinel, and stored that way), the analytics token and login type, the login-related
     * preference keys, the static phone-dialog fields, the launcher callbacks for this app key,
     * SdkConfig and cookies.
     */
    private void clearUserData() {
        AccountStatusStore.INSTANCE.resetFlags();

        userInfo = UserInfo.NULL;

        Analytics.getInstance().setUserToken(null);

        Analytics.getInstance().setLoginType(LOGIN_TYPE_NONE);

        persistUserInfo();

        preferences.remove("is_quavivik_account_login");

        preferences.remove("last_show_key");

        preferences.remove("last_audio_key");

        // The phone-registration dialog keeps its last input in static fields. Clearing them stops
        // the next user from seeing the previous user's phone number or code.
        RegisterPhoneDialog.LAST_CODE_INPUT = null;

        RegisterPhoneDialog.MASK_CODE = null;
        RegisterPhoneDialog.LAST_PHONE_NUMBER = null;
        RegisterPhoneDialog.TIP_VISIBLE = false;

        ActivityLauncher.clearCallbacks(AccountConfig.getInstance().getAppKey());

        SdkConfig.getInstance().setUserId(0);
        SdkConfig.getInstance().setAccessToken(null);

        clearCookies();
    }

    /**
     * Clears both WebView cookie managers, the platform one and the smtt SDK one, then removes
     * only auth cookies from the HTTP client's java.net cookie store. It is public and can be
     * called without a logout.
     */
    public void clearCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//lollipop及以上版本
            // From API 21, removal is asynchronous with no completion callback, and flush writes
            // the cleared state to storage.
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().removeSessionCookies(null);
            CookieManager.getInstance().flush();
            com.tencent.smtt.sdk.CookieManager.getInstance().removeAllCookies(null);
            com.tencent.smtt.sdk.CookieManager.getInstance().removeSessionCookies(null);
            com.tencent.smtt.sdk.CookieManager.getInstance().flush();
        } else {//低于lollipop版本
            // Before API 21, removal goes through CookieSyncManager in a fixed order: startSync,
            // remove, stopSync, then sync to write the result out.
            CookieSyncManager syncManager = CookieSyncManager.createInstance(SdkConfig.getInstance().getContext());
            syncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
            com.tencent.smtt.sdk.CookieSyncManager syncManager2 = com.tencent.smtt.sdk.CookieSyncManager.createInstance(SdkConfig.getInstance().getContext());
            syncManager2.startSync();
            com.tencent.smtt.sdk.CookieManager cookieManager2 = com.tencent.smtt.sdk.CookieManager.getInstance();
            cookieManager2.removeAllCookie();
            cookieManager2.removeSessionCookie();
            syncManager2.stopSync();
            syncManager2.sync();
        }

        // A missing cookie manager, store or URI list ends the method here; the WebView cookies
        // are already cleared by this point.
        java.net.CookieManager cm = HttpRequestManager.INSTANCE.getCookieManager();
        if (null == cm) {
            return;
        }
        final CookieStore cookieStore = cm.getCookieStore();
        if (null == cookieStore) {
            return;
        }
        final List<URI> uris = cookieStore.getURIs();
        if (null == uris || uris.isEmpty()) {
            return;
        }
        for (URI uri : uris) {
            if (null == uri) {
                continue;
            }
            final List<HttpCookie> cookies = cookieStore.get(uri);
            if (null == cookies || cookies.isEmpty()) {
                continue;
            }
            for (HttpCookie cookie : cookies) {
                if (null == cookie) {
                    continue;
                }
                // Only cookies named hj_token, ClubAuth_DEV or ClubAuth are removed, matched
                // without regard to case; every other cookie for every URI stays.
                if ("hj_token".equalsIgnoreCase(cookie.getName()) || "ClubAuth_DEV".equalsIgnoreCase(cookie.getName()) || "ClubAuth".equalsIgnoreCase(cookie.getName())) {
                    cookieStore.remove(uri, cookie);
                }
            }
        }
    }

    /**
     * Serialises the current user, sentinel included, into the JSON the constructor reads back on
     * the next start.
     */
    private void persistUserInfo() {
        preferences.putString("userinfo", JsonUtils.toJson(userInfo));
    }

    /**
     * Listeners are notified before the user is written to preferences.
     */
    public void notifyUserChanged() {
        for (AccountListener listener : listeners) {
            listener.onUserUpdated(this.userInfo);
        }

        persistUserInfo();
    }

    /**
     * Merges a freshly fetched user into the current one instead of replacing it, and returns at
     * once when the user ids differ. Text fields are copied only when they are non-null and
     * different, tokens only when non-empty, and expireIn only when positive. An empty incoming
     * value therefore never wipes a stored one: an incoming null avatar with "a.png" stored keeps
     * "a.png". Whenever the ids match, notifyUserChanged runs, even if nothing changed.
     */
    public void updateUserInfo(UserInfo userInfo) {
        if (this.userInfo.getUserId() != userInfo.getUserId()) {
            return;
        }

        if (userInfo.getAvatar() != null
                && !userInfo.getAvatar().equals(this.userInfo.getAvatar())) {
            this.userInfo.setAvatar(userInfo.getAvatar());
        }

        if (userInfo.getUserName() != null
                && !userInfo.getUserName().equals(this.userInfo.getUserName())) {
            this.userInfo.setUserName(userInfo.getUserName());
        }

        if (userInfo.getEmail() != null
                && !userInfo.getEmail().equals(this.userInfo.getEmail())) {
            this.userInfo.setEmail(userInfo.getEmail());
        }

        if (userInfo.getMobile() != null
                && !userInfo.getMobile().equals(this.userInfo.getMobile())) {
            this.userInfo.setMobile(userInfo.getMobile());
        }

        if (!TextUtils.isEmpty(userInfo.getAccessToken())
                && !userInfo.getAccessToken().equals(
                this.userInfo.getAccessToken())) {
            this.userInfo.setAccessToken(userInfo.getAccessToken());
        }

        if (!TextUtils.isEmpty(userInfo.getRefreshToken())
                && !userInfo.getRefreshToken().equals(
                this.userInfo.getRefreshToken())) {
            this.userInfo.setRefreshToken(userInfo.getRefreshToken());
        }

        if (userInfo.getNickName() != null
                && !userInfo.getNickName().equals(this.userInfo.getNickName())) {
            this.userInfo.setNickName(userInfo.getNickName());
        }

        if (userInfo.getSignature() != null
                && !userInfo.getSignature()
                .equals(this.userInfo.getSignature())) {
            this.userInfo.setSignature(userInfo.getSignature());
        }

        // expireIn
        if (userInfo.getExpireIn() > 0
                && userInfo.getExpireIn() != this.userInfo.getExpireIn()) {
            this.userInfo.setExpireIn(userInfo.getExpireIn());
        }

        notifyUserChanged();
    }

    /**
     * Does nothing when logged out. Fetches the profile with the current access token. On success,
     * the Base64-encoded mobile number is decoded, the result is merged through updateUserInfo,
     * and the merged current user is passed to the callback.
     */
    @Deprecated
    public void refreshUserInfo(final UserInfoCallback callback) {
        if (!isLoggedIn()) {
            return;
        }

        AccountApi2.getInstance().getUserBasicInfo(SdkConfig.getInstance().getContext(), UserIdentityRequest
                .instance(getAccessToken()), new AccountCallback<UserBasicInfoResult>() {
            @Override
            public boolean shouldShowError(int error, UserBasicInfoResult data) {
                // Only an invalid-access-token response starts a refresh; any other error ends
                // here without a callback. After a successful refresh, the profile is not fetched
                // again and the callback is not called.
                if (data.getCode() == AccountErrorCodes.INVALID_ACCESS_TOKEN) {
                    AccountManager.getInstance().requestRefreshToken(AccountManager.getInstance().getRefreshToken(), new RefreshCallback() {
                        @Override
                        public void onRefreshSuccess() {
                        }

                        // requestRefreshToken calls both this method and onRefreshError for one
                        // failure, so the false result, or the toast and browser reset when there
                        // is no callback, happens for each of them.
                        @Override
                        public void onRefreshFailed() {
                            if (callback != null) {
                                callback.onUserInfoResult(false);
                            } else {
                                ToastUtils2.showToast(SdkConfig.getInstance().getContext(), R.string.invalid_login);
                                BrowserLauncher.resetAndOpen(SdkConfig.getInstance().getContext());
                            }
                        }

                        @Override
                        public void onRefreshError(int code, UserTokenResult err) {
                            if (callback != null) {
                                callback.onUserInfoResult(false);
                            } else {
                                ToastUtils2.showToast(SdkConfig.getInstance().getContext(), R.string.invalid_login);
                                BrowserLauncher.resetAndOpen(SdkConfig.getInstance().getContext());
                            }
                        }
                    });
                }

                return false;
            }

            @Override
            public void onSuccessResult(UserBasicInfoResult result) {
                UserInfo userInfo = UserInfoConverter.convert(result.getData());
                String mobile = result.getData().getMobile();
                if (!TextUtils.isEmpty(mobile)) {
                    // Decoded with Base64.DEFAULT and turned into a String with the platform
                    // default charset; an empty mobile keeps whatever the converter set.
                    byte[] mobiles = Base64.decode(mobile.getBytes(), Base64.DEFAULT);
                    mobile = new String(mobiles);
                    userInfo.setMobile(mobile);
                }

                updateUserInfo(userInfo);

                if (callback != null) {
                    // The callback receives the merged current user, not the converted object. If
                    // the ids differed, it receives the unchanged current user.
                    callback.onUserInfoFetched(getCurrentUser(AccountManager.this));
                }
            }
        });
    }

    /**
     * 请求登录信息；callback不为空时，成功后以返回的用户登录并回调；
     */
    @Deprecated
    public void fetchUserInfo(final Context context, final HttpCallback<ApiResponse> callback) {
        // Each event is forwarded to the caller's callback when one is given; with a null callback
        // the request still runs, but its result goes nowhere.
        AccountApi.loginAnonymous(new HttpCallback<ApiResponse>() {
            @Override
            public void onCancel() {
                super.onCancel();

                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onRelease() {
                super.onRelease();

                if (callback != null) {
                    callback.onRelease();
                }
            }

            @Override
            public boolean dispatch(ApiResponse result, int code) {
                if (callback != null) {
                    callback.dispatch(result, code);
                }

                // Returns true whatever the forwarded callback returned.
                return true;
            }

            @Override
            public void onDeliver(ApiResponse result, int code) {
                // 自动登录

                if (callback != null) {
                    // Login happens before the caller's onDeliver, so the callback already sees
                    // the new user as current; a null user from the response is ignored by
                    // saveLogin.
                    AccountManager.getInstance().loginOther(context, result.getUserInfo());
                    callback.onDeliver(result, code);
                }
            }
        });
    }

    /**
     * 账号登录；
     * <p/>
     * 如果之前已经存在用户登录，则替换该用户，无需再进行userLogout操作；
     */
    public void loginWithAccount(Context context, UserInfo user) {
        // The account-login flag is written before saveLogin runs the listeners; the analytics
        // login type is set only after.
        preferences.putBoolean("is_quavivik_account_login", true);

        saveLogin(context, user, LOGIN_TYPE_ACCOUNT);
        Analytics.getInstance().setLoginType(LOGIN_TYPE_ACCOUNT);
    }

    /**
     * 第三方登录；
     */
    public void loginThirdParty(Context context, UserInfo user, int platform) {
        preferences.putBoolean("is_quavivik_account_login", false);

        // The switch always replaces this initial value. A platform matched by none of the five
        // cases maps to LOGIN_TYPE_NONE, and the analytics login type is then left unset.
        String loginType = LOGIN_TYPE_ONEKEY;
        switch (Platform.valueOf(platform)) {
            case PLATFORM_SINA:
                loginType = LOGIN_TYPE_SINA;

                Analytics.getInstance().setLoginType(loginType);
                break;
            case PLATFORM_QQ:
                loginType = LOGIN_TYPE_QQ;

                Analytics.getInstance().setLoginType(loginType);
                break;
            case PLATFORM_WEIXIN:
                loginType = LOGIN_TYPE_WEIXIN;

                Analytics.getInstance().setLoginType(loginType);
                break;
            case PLATFORM_HUAWEI:
                loginType = LOGIN_TYPE_HUAWEI;
                Analytics.getInstance().setLoginType(loginType);
                break;
            case PLATFORM_ONEKEY:
                loginType = LOGIN_TYPE_ONEKEY;

                Analytics.getInstance().setLoginType(loginType);
                break;
            default:
                loginType = LOGIN_TYPE_NONE;
                break;
        }

        saveLogin(context, user, loginType);
    }

    /**
     * Used for logins that are neither account nor third-party, such as the anonymous login in
     * fetchUserInfo; it stores an empty login type.
     */
    public void loginOther(Context context, UserInfo user) {
        preferences.putBoolean("is_quavivik_account_login", false);

        saveLogin(context, user, LOGIN_TYPE_NONE);

        Analytics.getInstance().setLoginType(LOGIN_TYPE_NONE);
    }

    /**
     * The context is unused. Only local state is cleared and onLogout fired; the LogoutListener is
     * not called.
     */
    public void logout(Context context) {
        performLogout();
    }

    public void triggerLogoutListener() {
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    public void setLogoutListener(LogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * Null listeners and ones already registered (compared with equals) are ignored, so each
     * listener fires once per event.
     */
    public void addAccountListener(AccountListener listener) {
        if (listener == null || listeners.contains(listener))
            return;
        listeners.add(listener);
    }

    public void removeAccountListener(AccountListener listener) {
        listeners.remove(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    /**
     * Returns null rather than an empty list when nothing is stored.
     */
    public List<String> getUserNameList() {
        String usernames = preferences.getString("user_name_list", "");
        if (TextUtils.isEmpty(usernames)) {
            return null;
        }

        return JsonUtils.fromJson(usernames,
                new TypeToken<ArrayList<String>>() {
                }.getType());
    }

    /**
     * Moves a repeated name to the end and keeps at most five names, dropping the oldest from the
     * front. For example, [a,b,c,d,e] plus c gives [a,b,d,e,c]; plus f gives six entries, so a is
     * removed, leaving [b,c,d,e,f].
     */
    public void addUserNameHistory(String username) {
        List<String> usernames = getUserNameList();
        if (usernames == null) {
            usernames = new ArrayList<String>();
        }

        if (usernames.contains(username)) {
            // remove(Object) drops the first equal entry, which is the only one, because names
            // added through this method never repeat.
            usernames.remove(username);
        }

        usernames.add(username);

        if (usernames.size() > MAX_USER_NAME_HISTORY) {
            usernames.remove(0);
        }

        preferences.putString("user_name_list", JsonUtils.toJson(usernames));
    }

    /**
     * Returns the login state at once. When logged out, it also records a "main_login" event and
     * shows a dialog whose login button calls BrowserLauncher.resetAndOpen; the caller gets false
     * without waiting for the dialog.
     */
    public boolean checkLogin(final Context context) {
        boolean loggedIn = isLoggedIn();
        if (!loggedIn) {
            final LoginRequiredDialog dialog = new LoginRequiredDialog(context);
            dialog.setMessage(context
                    .getString(R.string.dialog_login_message));
            dialog.setPositiveButton(R.string.login,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BrowserLauncher.resetAndOpen(context);

                            dialog.dismiss();
                        }
                    });
            BiUtils.getInstance()
                    .beginEvent(context, "main_login")
                    .sendEvent();

            dialog.show();
        }

        return loggedIn;
    }

    public void setLoginChannel(String channel) {
        this.loginChannel = channel;
    }

}
