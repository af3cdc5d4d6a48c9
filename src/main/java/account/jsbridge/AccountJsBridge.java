/*
 * Lets a web page in a WebView drive account tasks: logging in with a cookie or a social platform,
 * trial login, avatar upload, OAuth pages, device and region info, and encrypted key-value
 * storage. Each @JavascriptInterface method parses the page's JSON string, does the work, and
 * usually answers through JsBridge.callJSMethod with the callbackId it was given. Replies use
 * status 0 for success and -1 for failure; social login also uses -2 for cancel. The cookie login
 * path runs account_loginSuccess, then AccountApi.exchangeClubAuth, then postUserInfoOnMainThread,
 * then LoginUserInfoTask, and ends in handleLoginSuccess, which records the session in
 * AccountManager. mContext and mJSCallback come from WebBrowserJSEvent and are shared by every
 * method.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import app.account.AccountConfig;
import app.account.AccountManager;
import app.account.AccountSdk;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.api.AvatarFetcher;
import account.response.ApiRequestHolder;
import account.response.ApiResponse;
import account.response.JsEventRequest;
import account.response.PlatformUtils;
import account.response.UserInfo;
import account.response.WebBrowserProcessor;
import account.converter.UserInfoConverter;
import account.request.AccessTokenConvertRequest;
import account.request.CreateAnonymousUserRequest;
import account.data.UserTokenResult;
import account.bi.BiEvent;
import account.bi.BiEventCache;
import account.bi.BiRegisterSource;
import account.register.phone.AuthDialog;
import app.modules.account.ui.AvatarResultNotifier.DialogResultListener;
import account.api2.AccountItem;
import account.api2.AccountKeys;
import account.api2.Provider;
import account.login.LoginParamsBuilder;
import account.bean.PlatformCredential;
import account.bean.TokenInfo;
import app.account.web.AccountWebLauncher;
import app.account.web.OAuthRequest;
import app.account.web.WebResultCallback;
import account.social.SocialLoginInfo;
import app.account.util.LoginType;
import app.account.util.RegionUtils;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.sdk.common.util.HashUtils;
import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import sdk.device.DeviceInfoUtil;
import share.platform.Platform;
import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import app.env.Environment2;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavivik.account.R;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.restvolley.GsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also provides LoginParamsBuilder through get(). Many methods check mContext for null and either
 * return early or skip the reply, because callbacks can arrive after the context is cleared.
 */
public class AccountJsBridge extends WebBrowserJSEvent implements Provider<LoginParamsBuilder>, AccountItem, AccountKeys {

    /**
     * Cookies for the passport host, captured in account_getSocialInfo before the social login
     * starts. setCookies writes them back when that login succeeds.
     */
    private String cookieHeader;
    /**
     * Time in milliseconds of the last account_getSocialInfo call that passed the throttle. Any
     * call within 500 ms after it is dropped.
     */
    private long lastRequestTime = 0;
    /**
     * Set only after a successful one-key login with a non-empty access token. It blocks
     * account_getSocialInfo for 5000 ms afterwards.
     */
    private long lastLoginTime = 0;

    /**
     * Builds the status-0 reply for a finished social login, carrying the platform tokens and
     * profile fields so the page can finish login on its side. The platform name and app id are
     * both resolved from item.platformValue by PlatformUtils. The source field is the login tag
     * from AccountConfig.
     */
    void sendAuthResult(SocialLoginInfo item, String callbackId) {
        String responseStr = ResponseBuilder.create().setStatus(0).setMessage("success")
                .putData("platform", PlatformUtils.getPlatformName(item.platformValue))
                .putData("open_id", item.openId).putData("access_token", item.accessToken)
                .putData("refresh_token", item.refreshToken).putData("expire_in", item.expiresIn)
                .putData("app_id", PlatformUtils.getAppID(SdkConfig.getInstance().getContext(), item.platformValue))
                .putData("source", AccountConfig.getInstance().getLoginTag()).putData("avatar", item.avatar)
                .putData("nick", item.nick)
                .putData("operator", item.operator).putData("thirdpartyAppid", item.bundle)
                .toJsonString();
        // 结果回调给h5
        JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
    }

    /**
     * Fallback used when the cookie exchange fails. If a login requester is registered, the work
     * goes to it and only its errors reach the page. Otherwise the page gets -1 at once. An empty
     * message is replaced by the get_user_info_fail string, so "" becomes the localized text.
     */
    private void fetchUserInfo(String message, String callbackId) {
        if (mContext == null) {
            return;
        }
        if (AccountSdk.getInstance().getLoginRequester() != null) {
            AccountSdk.getInstance().getLoginRequester().start(new AccountSdk.ResultListener() {
                @Override
                public void onError(String message) {
                    // Checked again because this callback runs later, and the context may have
                    // been cleared by then.
                    if (mContext != null) {
                        String responseStr = ResponseBuilder.create().setStatus(-1).setMessage(TextUtils.isEmpty(message) ? mContext.getString(R.string.get_user_info_fail) : message).toJsonString();
                        JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
                    }
                }

                @Override
                public void onSuccess(UserInfo userInfo) {
                }
            });
        } else if (mContext != null) {
            String responseStr = ResponseBuilder.create().setStatus(-1).setMessage(TextUtils.isEmpty(message) ?
                    mContext.getString(R.string.get_user_info_fail) : message).toJsonString();
            JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
        }
    }

    /**
     * Sends the username to the page with status 0 first, then records the login in
     * AccountManager. It is called directly by LoginUserInfoTask when no login requester exists,
     * and otherwise from the requester's success callback.
     */
    void handleLoginSuccess(UserInfo userInfo, String callbackId, PlatformCredential credential) {
        if (mContext == null) {
            return;
        }
        // 登录成功
        String responseStr = ResponseBuilder.create()
                .setStatus(0)
                .setMessage(SdkConfig.getInstance().getContext().getString(com.quavivik.account.R.string.login_success))
                .putData("username", userInfo.getUserName())
                .toJsonString();
        // 结果回调给h5
        JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
        // An empty platform in the credential means account/password login. Any other value is a
        // third-party platform name, converted to its numeric value by PlatformUtils.getValue.
        String platform = credential.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            // 账号登录
            AccountManager.getInstance().loginWithAccount(mContext, userInfo);
        } else {
            // 三方登录
            AccountManager.getInstance().loginThirdParty(mContext, userInfo,
                    PlatformUtils.getValue(platform));
        }
    }

    /**
     * Shared by the avatar flow. On success the string is sent as avatar_url with status 0. On
     * failure the same string becomes the -1 message.
     */
    private void sendResultToJs(boolean success, String urlOrMessage, String callbackId) {
        String result;
        if (success) {
            result = ResponseBuilder.create().setStatus(0).setMessage("success").putData("avatar_url", urlOrMessage).toJsonString();
        } else {
            result = ResponseBuilder.create().setStatus(-1).setMessage(urlOrMessage).toJsonString();
        }
        JsBridge.callJSMethod(mJSCallback, callbackId, result);
    }

    /**
     * Maps the configured environment to the host used as the cookie domain, for both reading in
     * account_getSocialInfo and writing in setCookies. ENV_ALPHA and ENV_BETA each get their own
     * host, and every other value falls to the default.
     */
    String getPassportHost() {
        Environment2 env = AccountConfig.getInstance().getEnv();
        String hostName;
        switch (env) {
            case ENV_ALPHA:
                hostName = "alpha.passport.example"; // 测试
                break;
            case ENV_BETA:
                hostName = "beta.passport.example";// 预装
                break;
            default:
                hostName = "passport.example";// 线上
                break;
        }
        return hostName;
    }

    /**
     * Posts the login task to a Handler on the main looper. LoginUserInfoTask, the AccountManager
     * calls and the page reply then run on the main thread, whatever thread the network callback
     * came in on.
     */
    @Deprecated
    void postUserInfoOnMainThread(final ApiResponse response, final String platform,
                                          final String callbackId, final PlatformCredential credential) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new LoginUserInfoTask(this, response, platform, callbackId, credential));
    }

    /**
     * Main-thread step that finishes a cookie login from the exchange response. It keeps the
     * owning bridge explicitly, so its callback can reach the bridge's context and JS callback
     * through task.bridge.
     */
    public class LoginUserInfoTask implements Runnable {
        private final ApiResponse response;
        private final String platform;
        private final String callbackId;
        private final PlatformCredential credential;
        private final AccountJsBridge bridge;

        public LoginUserInfoTask(AccountJsBridge owner, ApiResponse response, String platform, String callbackId, PlatformCredential credential) {
            this.bridge = owner;
            this.response = response;
            this.platform = platform;
            this.callbackId = callbackId;
            this.credential = credential;
        }

        @Override
        public void run() {
            final UserInfo userInfo = response.getUserInfo();
            Logger.info(userInfo.toString());
            if (AccountSdk.getInstance().getLoginRequester() != null) {
                // Uses the same rule as handleLoginSuccess: an empty platform gives ACCOUNT,
                // anything else gives THIRD_PARTY.
                int loginType = TextUtils.isEmpty(platform) ? LoginType.ACCOUNT.value() :
                        LoginType.THIRD_PARTY.value();
                AccountSdk.getInstance().getLoginRequester().startWith(userInfo, loginType, new LoginUserInfoCallback(this));
            } else {
                bridge.handleLoginSuccess(userInfo, callbackId, credential);
            }
        }

        /**
         * Passes the login requester's result back to the bridge. Success continues to
         * handleLoginSuccess with the user info the requester returns, not the one from the
         * response.
         */
        private class LoginUserInfoCallback implements AccountSdk.ResultListener {
            private final LoginUserInfoTask task;

            public LoginUserInfoCallback(LoginUserInfoTask task) {
                this.task = task;
            }

            @Override
            public void onError(String message) {
                // Error reply that matches fetchUserInfo: an empty message becomes
                // get_user_info_fail, and nothing is sent once the context is gone.
                if (task.bridge.mContext != null) {
                    String responseStr = ResponseBuilder.create().setStatus(-1).setMessage(
                            TextUtils.isEmpty(message) ?
                                    task.bridge.mContext.getString(R.string.get_user_info_fail) : message).toJsonString();
                    JsBridge.callJSMethod(task.bridge.mJSCallback, task.callbackId, responseStr);
                }
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                task.bridge.handleLoginSuccess(userInfo, task.callbackId, task.credential);
            }
        }
    }

    /**
     * Does nothing for a null or empty cookie.
     */
    private void setCookies(String cookie) {
        if (!TextUtils.isEmpty(cookie)) {
            // CookieSyncManager.getInstance fails unless createInstance was called first, so this
            // call must come before the sync below.
            CookieSyncManager.createInstance(SdkConfig.getInstance().getContext());
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookiePassportHost = getPassportHost();
            // Sets the cookie for the current environment's passport host, the same host the
            // cookie was read from.
            cookieManager.setCookie(cookiePassportHost, cookie);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * The page passes a credential JSON with a cookie, a platform and an optional password. The
     * cookie is exchanged for user info. Success stores the last user for non-guest account logins
     * and continues on the main thread. Failure reports analytics and falls back to fetchUserInfo.
     */
    @JavascriptInterface
    public void account_loginSuccess(String params, String callbackId) {
        // Uses a one-element array so the anonymous holder can store the URL in onStart and read
        // it later, since captured locals must be effectively final.
        final String[] requestUrl = new String[1];
        PlatformCredential credential = new Gson().fromJson(params, PlatformCredential.class);
        AccountApi.exchangeClubAuth(credential.getCookie(), new ApiRequestHolder<ApiResponse>() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Records the request URL at start so later BI events are tagged with it.
                requestUrl[0] = getApiRequest().getUrl();
                // Adds a BI event only when the URL does not contain the "pass-cdn" substring.
                // onFailure applies the same check, but onSuccess adds its event without it.
                if (!requestUrl[0].contains("pass-cdn")) {
                    BiEvent biEvent = new BiEvent();
                    biEvent.setNodeName("cookieFromFrontend");
                    biEvent.setNetworkTransferData(params);
                    biEvent.setURL(getApiRequest().getUrl());
                    BiEventCache.getInstance().addEvent(biEvent, getApiRequest().getResponse());
                }
            }

            // Gathers HTTP and server details into a map and logs it as an analytics event. The
            // same map, flattened to a "key:value;" string, is also sent through reportError with
            // code 110. Any exception is caught so reporting cannot interrupt the failure path.
            private void reportFailure(int httpCode, ApiResponse response, Map<String, String> requestParams, long networkTime, String httpMessage) {
                try {
                    Map<String, String> infoMap = new HashMap<>();
                    infoMap.put("http_code", String.valueOf(httpCode));
                    infoMap.put("http_message", httpMessage);
                    // Uses "-1" when there is no response object.
                    infoMap.put("request_code", String.valueOf(response != null ? response.getCode() : "-1"));
                    infoMap.put("request_message", response != null ? response.getMessage() : "");
                    // Only records whether a cookie was present ("" or "***"), never its value.
                    infoMap.put("cookie", TextUtils.isEmpty(credential.getCookie()) ? "" : "***");
                    infoMap.put("network_time", String.valueOf(networkTime));
                    if (requestParams != null) {
                        for (Map.Entry<String, String> header : requestParams.entrySet()) {
                            // Copies request headers into the same map, so a header with the same
                            // name overwrites a field above. A header named ClubAuthToken: abc is
                            // stored as "***", and other headers keep their value.
                            infoMap.put(header.getKey(), header.getKey().startsWith("ClubAuth") ? "***" : header.getValue());
                        }
                    }
                    // Builds the string in HashMap iteration order. For example {http_code=500,
                    // cookie=***} gives "http_code:500;cookie:***;", in whatever order the map
                    // yields.
                    StringBuilder sb = new StringBuilder();
                    Set<String> set = infoMap.keySet();
                    for (String key : set) {
                        sb.append(key);
                        sb.append(":");
                        sb.append(infoMap.get(key));
                        sb.append(";");
                    }
                    //参数上报
                    Analytics.getInstance().logEvent(mContext, "hj_account_api_convert_user_info", infoMap);
                    //错误码上报
                    Analytics.getInstance().reportError(mContext.getClass().getName(),
                            "com.example.account.h5", String.valueOf(110), sb.toString());
                    Logger.info("错误码上报:" + mContext.getClass().getName() + "110com.example.account.h5");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onFailure(ApiResponse response, int httpCode) {
                super.onFailure(response, httpCode);
                String msg = "requestUserInfoByAuthCookie fail:" + httpCode;
                Logger.error(msg);
                String errorMsg = response != null ? response.getMessage() : "";
                reportFailure(httpCode, response, getApiRequest().getHeaders(), System.currentTimeMillis(), errorMsg);
                // Passes the server message, which is empty when there is no response.
                // fetchUserInfo then replaces it with localized text.
                fetchUserInfo(response != null ? response.getMessage() : "", callbackId);
                if (!requestUrl[0].contains("pass-cdn")) {
                    BiEvent biEvent = new BiEvent();
                    biEvent.setNodeName("userInfoFromServer");
                    biEvent.setNetworkTransferData(GsonUtils.optToJsonString(response));
                    biEvent.setURL(requestUrl[0]);
                    HashMap<String, Object> errorMap = new HashMap<>();
                    errorMap.put("httpCode", httpCode);
                    errorMap.put("errorMessage", errorMsg);
                    errorMap.put("serverCode", response != null ? response.getCode() : "");
                    errorMap.put("serverMessage", response != null ? response.getMessage() : "");
                    biEvent.setErrorInfoMap(errorMap);
                    BiEventCache.getInstance().addEvent(biEvent, getApiRequest().getResponse());
                }

                return true;
            }

            @Override
            public void onSuccess(final ApiResponse response, int code) {
                super.onSuccess(response, code);
                if (response.isSuccessCode(response.getCode())) {
                    // 此处首先需要判断是账号登录还是第三方登录
                    if (TextUtils.isEmpty(credential.getPlatform())) {
                        // 账号登录,为了下次免登储存源数据
                        if (!response.getUserInfo().isGuest()) {
                            // 存储登录用户名
                            AccountManager.getInstance().saveLastUserId(
                                    String.valueOf(response.getUserInfo().getUserId()));
                            AccountManager.getInstance().saveLastUserName(
                                    response.getUserInfo().getUserName());
                            // Saves the password only if the page sent a non-empty one.
                            if (!TextUtils.isEmpty(credential.getPassword())) {
                                AccountManager.getInstance().savePassword(credential.getPassword());
                            }
                        }
                    }
                    // 登录成功，取到用户信息回调到主线程
                    postUserInfoOnMainThread(response, credential.getPlatform(), callbackId, credential);
                    BiEvent biEvent = new BiEvent();
                    biEvent.setNodeName("userInfoFromServer");
                    biEvent.setNetworkTransferData(GsonUtils.optToJsonString(response));
                    biEvent.setURL(requestUrl[0]);
                    BiEventCache.getInstance().addEvent(biEvent, getApiRequest().getResponse());
                } else {
                    // Sends a non-success server code down the same failure path, together with
                    // the HTTP code.
                    onFailure(response, code);
                }
            }
        });
    }


    /**
     * Finishes the host only when mContext is an Activity. A null context also fails the
     * instanceof check and only logs an error.
     */
    public void closeActivity() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            Logger.error("Context be null or not activity instance.");
        }
    }

    /**
     * Returns a new builder on each call, bound to the current mContext.
     */
    @Override
    public LoginParamsBuilder get() {
        return new LoginParamsBuilder(mContext);
    }

    /**
     * Answers from the stored session without a network call, and ignores jsonParams. A null or
     * empty token is sent as "". A userId of 0 is sent as "", while 12345 is sent as the number
     * 12345.
     */
    @JavascriptInterface
    public void account_info(String jsonParams, String callbackId) {

        String accessToken = AccountManager.getInstance().getUserInfo().getAccessToken();

        long userId = AccountManager.getInstance().getUserId();

        String responseStr = ResponseBuilder.create().setStatus(0).setMessage("success"
        ).putData("access_token", TextUtils.isEmpty(accessToken) ? "" : accessToken
        ).putData("user_id", userId != 0 ? userId : ""
        ).putData("is_trial", AccountManager.getInstance().getUserInfo().isGuest()
        ).toJsonString();

        JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
    }

    /**
     * Sends the JSON from LoginParamsBuilder.buildLoginJson as the whole reply, without
     * ResponseBuilder, so the reply format is defined by that builder. The reply is also written
     * to the log.
     */
    @JavascriptInterface
    public void account_getEnvironment(String jsParams, String callbackId) {
        LoginParamsBuilder builder = get();
        String json = builder.buildLoginJson();
        JsBridge.callJSMethod(mJSCallback, callbackId, json);
        Logger.info(json);

    }

    /**
     * Reads an optional "url" field. A missing object, a missing key or a JSON null all give "".
     * The full params string is kept as the extension JSON, so {"a":1} gives page url "" and ext
     * {"a":1}.
     */
    @JavascriptInterface
    public void account_getBIRegisterSource(String jsParams, String callbackId) {
        JsonObject transData = new GsonBuilder().create().fromJson(jsParams, JsonObject.class);
        JsonElement url = transData != null ? transData.get("url") : null;
        String from = url != null && !url.isJsonNull() ? url.getAsString() : "";
        BiRegisterSource source = new BiRegisterSource.BiRegisterSourceBuilder()
                .setPageUrl(TextUtils.isEmpty(from) ? "" : from)
                .setExtJson(jsParams)
                .build();
        String json = ResponseBuilder.create().setStatus(0).setMessage("success")
                .setData(source)
                .toJsonString();
        Logger.debug("account_getBIRegisterSource" + " : " + json);
        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    /**
     * Opens AccountWebLauncher with the platform and URL from params. When it reports a result,
     * every entry of the result map is copied into the data of a status-0 reply. oauth_sendCode
     * feeds data into the same launcher through deliverResult.
     */
    @JavascriptInterface
    public void account_openHJOAuth(String params, String callbackId) {
        OAuthRequest request = new Gson().fromJson(params, OAuthRequest.class);
        AccountWebLauncher.INSTANCE.open(mContext, request.getPlatform(), request.getUrl(), new WebResultCallback() {
            @Override
            public void onResult(@NotNull Map<String, String> result) {
                ResponseBuilder builder = ResponseBuilder.create().setStatus(0);
                Iterator<Map.Entry<String, String>> iterator = result.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();
                    builder.putData(next.getKey(), next.getValue());
                }
                String json = builder.toJsonString();
                JsBridge.callJSMethod(mJSCallback, callbackId, json);
            }
        });
    }

    /**
     * Creates an anonymous user tagged with the login tag. Failure replies -1 with an empty
     * disabled_platform and leaves the return value to the superclass's shouldShowError. Success
     * replies 0 first, then logs in through loginOther with the converted user data.
     */
    @JavascriptInterface
    public void account_trialLogin(String params, String callbackId) {
        CreateAnonymousUserRequest request =
                new CreateAnonymousUserRequest.CreateAnonymousUserRequestBuilder(
                        AccountConfig.getInstance().getLoginTag()).build();
        AccountApi2.getInstance().anonymousLogin(SdkConfig.getInstance().getContext(), request,
                new AccountCallback<UserTokenResult>() {
                    @Override
                    public boolean shouldShowError(int errorCode, UserTokenResult anonymousUserResponse) {
                        if (mContext != null) {
                            String json = ResponseBuilder.create()
                                    .setStatus(-1)
                                    .setMessage(mContext.getString(R.string.request_fail))
                                    .putData("disabled_platform", "")
                                    .toJsonString();
                            JsBridge.callJSMethod(mJSCallback, callbackId, json);
                        }
                        return super.shouldShowError(errorCode, anonymousUserResponse);
                    }

                    @Override
                    public void onSuccessResult(UserTokenResult anonymousUserResponse) {
                        if (mContext != null) {
                            String json = ResponseBuilder.create().setStatus(0)
                                    .setMessage(mContext.getString(R.string.request_success))
                                    .toJsonString();
                            JsBridge.callJSMethod(mJSCallback, callbackId, json);
                        }
                        AccountManager.getInstance().loginOther(mContext, UserInfoConverter.
                                convert(anonymousUserResponse.getData()));
                    }
                });
    }

    /**
     * Needs club_auth from params. A JSON parse error returns with no reply, and a missing key
     * becomes "" through optString. The club auth is turned into an access token, then AuthDialog
     * opens for that user. A conversion error replies -1 with the remote-error string and returns
     * false.
     */
    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, String callbackId) {
        if (mContext == null) {
            return;
        }
        String clubAuth;
        try {
            JSONObject jsonObject = new JSONObject(params);
            clubAuth = jsonObject.optString("club_auth");
        } catch (JSONException e) {
            return;
        }
        AccessTokenConvertRequest request = new AccessTokenConvertRequest.AccessTokenConvertRequestBuilder(clubAuth).build();
        AccountApi2.getInstance().clubAuthToAccessToken(mContext, request, new AccountCallback<UserTokenResult>() {
            @Override
            public boolean shouldShowError(int errorCode, UserTokenResult accessTokenConvertResponse) {
                sendResultToJs(false, mContext.getString(R.string.account_str_remote_error), callbackId);
                return false;
            }

            @Override
            public void onSuccessResult(UserTokenResult accessTokenConvertResponse) {
                showAuthDialog(mContext, accessTokenConvertResponse.getData().getUserId(),
                        accessTokenConvertResponse.getData().getAccessToken(), callbackId);
            }
        });
    }

    /**
     * If a callback handler is registered, closing is handed to it as an Action. That Action
     * clears the handler before closing, so the next call closes directly. Without a handler the
     * window closes at once.
     */
    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String params, String callbackId) {
        if (AccountSdk.getInstance().getCallbackHandler() != null) {
            AccountSdk.getInstance().getCallbackHandler().handle(new AccountSdk.Action() {
                @Override
                public void run() {
                    AccountSdk.getInstance().setCallbackHandler(null);
                    closeActivity();
                }
            });
        } else {
            closeActivity();
        }
    }

    @JavascriptInterface
    public void navigator_openNewBrowser(String jsonParams, String callbackId) {
        // Passes the work to the inherited runJSEvent, using a fresh request and processor for
        // each call.
        runJSEvent(jsonParams, callbackId, new JsEventRequest(), new WebBrowserProcessor());
    }

    /**
     * The single place where account_getSocialInfo gets its SocialSignIn, here the
     * AccountLoginManager singleton.
     */
    SocialSignIn socialSignIn() {
        return AccountLoginManager.getInstance();
    }

    /**
     * Throttles repeat calls, saves the passport cookies, starts the platform login, and answers
     * with tokens (0), failure (-1) or cancel (-2). The login manager is released after the reply.
     */
    @JavascriptInterface
    public void account_getSocialInfo(String params, String callbackId) {
        if (mContext == null) return;
        //防短时间连续登录 做保护
        long currentTime = System.currentTimeMillis();
        // A dropped call gets no reply. For example, with lastRequestTime 10000, a call at 10300
        // is dropped (300 < 500), while a call at 10600 passes.
        if (currentTime - lastRequestTime < 500) return;
        // After a one-key success at 20000, calls until 24999 are dropped.
        if (currentTime - lastLoginTime < 5000) return;
        // Updated only after both checks pass, so dropped calls do not extend the window.
        lastRequestTime = System.currentTimeMillis();
        CookieManager cookieManager = CookieManager.getInstance();
        // Reads cookies only when the store has any. Otherwise cookieHeader keeps its value from
        // an earlier call.
        if (cookieManager.hasCookies()) {
            cookieHeader = cookieManager.getCookie(getPassportHost());
        }
        final SocialSignIn loginManager = socialSignIn();
        loginManager.init(mContext);
        Logger.info(params);
        TokenInfo info = new Gson().fromJson(params, TokenInfo.class);
        String platform = info.getPlatform();
        Log.e("LOGIN", "account_getSocialInfo => " + platform);
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(SocialLoginInfo item) {
                // Restores the cookies saved before login before answering the page.
                setCookies(cookieHeader);
                sendAuthResult(item, callbackId);
                // to release activity
                loginManager.release();
                // Only a one-key success with a non-empty token starts the 5-second lockout.
                if (item.platformValue == Platform.PlatformIds.onekey && !item.accessToken.equals("")) {
                    lastLoginTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFailure(String toastStr) {
                if (mContext != null) {
                    String responseStr = ResponseBuilder.create().setStatus(-1).
                            setMessage(mContext.getString(R.string.operation_fail)).toJsonString();
                    JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
                    loginManager.release();
                }
            }

            @Override
            public void onCancel() {
                if (mContext != null) {
                    String responseStr = ResponseBuilder.create().setStatus(-2).
                            setMessage(mContext.getString(R.string.operation_already_cancel)).toJsonString();
                    JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
                    loginManager.release();
                }
            }
        };
        // The platform name must match exactly and is case-sensitive. An unknown or missing name
        // shows a toast with the name and sends no reply, even though the manager was already
        // initialised.
        if (TextUtils.equals(platform, "qq")) { //QQ登录
            loginManager.loginWithQQ(loginCallback);
        } else if (TextUtils.equals(platform, "wechat")) { //微信登录
            loginManager.loginWithWeixin(loginCallback);
        } else if (TextUtils.equals(platform, "weibo")) { //微博登录
            loginManager.loginWithSina(loginCallback);
        } else if (TextUtils.equals(platform, "huawei")) { //华为账号登录
            loginManager.loginWithHuawei(loginCallback);
        } else if (TextUtils.equals(platform, "onekey")) { //一键登录
            loginManager.loginWithOneKey(loginCallback);
        } else {
            if (mContext != null) {
                ToastUtils2.show(mContext, mContext.getResources().getString(R.string.no_platform, platform));
            }
        }
    }

    /**
     * Copies every top-level key of the page's JSON, read with getString, into a map for
     * AccountWebLauncher.deliverResult, then replies 0. A parse error only prints the stack trace,
     * and no reply is sent.
     */
    @JavascriptInterface
    public void oauth_sendCode(String jsonParams, String callbackId) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParams);
            Map<String, String> data = new HashMap<>();
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                data.put(key, jsonObject.getString(key));
            }
            AccountWebLauncher.INSTANCE.deliverResult(data);
            ResponseBuilder responseBuilder = ResponseBuilder.create()
                    .setStatus(0)
                    .setMessage("success");
            JsBridge.callJSMethod(mJSCallback, callbackId, responseBuilder.toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The zero- and one-argument forms pass nulls to the two-argument form. All three ignore their
     * arguments and clear the stored previous user.
     */
    @JavascriptInterface
    public void account_clearHistory() {
        account_clearHistory(null);
    }

    @JavascriptInterface
    public void account_clearHistory(String jsonParams) {
        account_clearHistory(null, jsonParams);
    }

    @JavascriptInterface
    public void account_clearHistory(String jsonParams, String callbackId) {
        AccountManager.getInstance().clearPreviousUser();
    }

    /**
     * Builds the JSON by hand. Each key and value is escaped with JSONObject.quote, joined with
     * commas, and wrapped in a status-0 envelope.
     */
    @JavascriptInterface
    public void account_getDeviceInfo(String jsonParams, String callbackId) {
        try {
            Map<String, String> apolloMap = DeviceInfoUtil.buildDeviceInfo(SdkConfig.getInstance().getContext());
            String result = "{";
            Set<String> keySet = apolloMap.keySet();
            for (String key : keySet) {
                result = result.concat(JSONObject.quote(key) + ":" + JSONObject.quote(apolloMap.get(key)) + ",");
            }
            // Removes the last comma. {os=x, lang=y} becomes {"os":"x","lang":"y"} in map order,
            // and an empty map becomes {}.
            if (result.endsWith(",")) {
                result = result.substring(0, result.length() - 1);
            }
            result = result + "}";
            result = String.format("{\"message\": \"请求成功\", \"status\": 0, \"data\":%s}", result);
            JsBridge.callJSMethod(mJSCallback, callbackId, result);
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the reply still has status 0, with data set to null.
            JsBridge.callJSMethod(mJSCallback, callbackId, "{\"message\": \"请求成功\", \"status\": 0, \"data\": null}");
        }
    }

    @JavascriptInterface
    public void account_inChina(String jsonParams, String callbackId) {
        // Inside China the country code is fixed to "CN" without a lookup. Outside, it comes from
        // RegionUtils.getCountryCode. The message is empty.
        boolean inchina = !RegionUtils.isOutsideChina(mContext);
        String responseStr = ResponseBuilder.create().setStatus(0).setMessage("").putData("is_in_china", inchina
        ).putData("country_code", inchina ? "CN" : RegionUtils.getCountryCode(mContext)
        ).toJsonString();

        JsBridge.callJSMethod(mJSCallback, callbackId, responseStr);
    }

    /**
     * Shows the avatar dialog for the user and token. Cancel, error, avatar ready and dialog
     * result each dismiss the dialog. All except cancel answer the page through sendResultToJs, so
     * cancelling sends nothing. A null context does nothing.
     */
    public void showAuthDialog(final Context context, final String uid, final String authToken, final String callbackId) {
        if (context == null) {
            return;
        }
        final AuthDialog dialog = new AuthDialog(context);
        dialog.setUserId(uid).setAccessToken(authToken).setAvatarFetcher(new AvatarFetcher(context, uid, authToken) {
            @Override
            public void onCancel() {
                super.onCancel();
                dialog.dismiss();
            }

            @Override
            public void showError(String msg) {
                super.showError(msg);
                dialog.dismiss();
                sendResultToJs(false, msg, callbackId);
            }

            @Override
            public void onAvatarReady(String url) {
                super.onAvatarReady(url);
                dialog.dismiss();
                sendResultToJs(true, url, callbackId);
            }
        }).setResultListener(new DialogResultListener() {
            @Override
            public void onResult(boolean b, String s) {
                dialog.dismiss();
                sendResultToJs(b, s, callbackId);
            }
        }).initViews().build().show();
    }

    /**
     * Expects {"key":..., "value":...}. The value is encrypted by HashUtils and stored under
     * "ENCRYPTED_" plus the key, so key "token" is stored as ENCRYPTED_token.
     */
    @JavascriptInterface
    public void encryptedSave(String params, String callbackId) {
        boolean hasException = false;
        try {
            JsonObject transData = new GsonBuilder().create().fromJson(params, JsonObject.class);
            JsonElement key = transData.get("key");
            JsonElement value = transData.get("value");
            String keyStr = key.getAsString();
            String valueStr = value.getAsString();
            // An empty key or value gets a -1 reply and no write.
            if (TextUtils.isEmpty(keyStr) || TextUtils.isEmpty(valueStr)) {
                String json = ResponseBuilder.create().setStatus(-1).setMessage("failed, key is null or value is null.").toJsonString();
                JsBridge.callJSMethod(mJSCallback, callbackId, json);
                return;
            }
            String encryptValue = HashUtils.INSTANCE.encrypt(valueStr);
            PreferenceHelper.getInstance(SdkConfig.getInstance().getContext()).putString("ENCRYPTED_" + keyStr, encryptValue);
            String json = ResponseBuilder.create().setStatus(0).setMessage("success").toJsonString();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or value field, or malformed JSON, throws and ends here. The flag
            // makes the -1 reply after the try block.
            hasException = true;
        }
        if (hasException) {
            String json = ResponseBuilder.create().setStatus(-1).setMessage("failed, throw exception").toJsonString();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        }
    }

    /**
     * Reads "ENCRYPTED_" plus the key and replies with the plain value under a field named by the
     * key itself, next to "encrypt":"true". For example, key "token" gives data
     * {"encrypt":"true","token":...}.
     */
    @JavascriptInterface
    public void encryptedGet(String params, String callbackId) {
        boolean hasException = false;
        try {
            JsonObject transData = new GsonBuilder().create().fromJson(params, JsonObject.class);
            JsonElement key = transData.get("key");
            String keyStr = key.getAsString();
            String value = PreferenceHelper.getInstance(SdkConfig.getInstance().getContext()).getString("ENCRYPTED_"
                    + keyStr, "");
            // A missing or empty stored value is sent as "" without being decrypted.
            String valueStr = TextUtils.isEmpty(value) ? "" : HashUtils.INSTANCE.decrypt(value);
            String json = ResponseBuilder.create().setStatus(0).setMessage("success").putData("encrypt", "true").putData(keyStr, valueStr).toJsonString();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        } catch (Exception e) {
            e.printStackTrace();
            // Parse or decrypt errors end here and get a -1 "failed" reply after the try block.
            hasException = true;
        }
        if (hasException) {
            String json = ResponseBuilder.create().setStatus(-1).setMessage("failed").toJsonString();
            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        }
    }

}
