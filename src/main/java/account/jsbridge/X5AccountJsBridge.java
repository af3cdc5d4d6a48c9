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

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quavivik.account.R;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.restvolley.GsonUtils;

import app.account.AccountConfig;
import app.account.AccountManager;
import app.account.AccountSdk;
import account.api.AccountApi;
import account.api.AccountCallback;
import account.api.AccountApi2;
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
import account.data.UserTokenResult;
import account.bi.BiEvent;
import account.bi.BiEventCache;
import account.bi.BiRegisterSource;
import account.bean.PlatformCredential;
import account.bean.TokenInfo;
import account.api2.AccountItem;
import account.api2.AccountKeys;
import account.api2.Provider;
import account.login.LoginParamsBuilder;
import app.account.web.AccountWebLauncher;
import app.account.web.OAuthRequest;
import app.account.web.WebResultCallback;
import account.register.phone.AuthDialog;
import app.modules.account.ui.AvatarResultNotifier.DialogResultListener;
import account.social.SocialLoginInfo;
import app.account.util.RegionUtils;
import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.sdk.common.util.HashUtils;
import app.util.Logger;
import app.common.util.ToastUtils;
import sdk.device.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class X5AccountJsBridge extends X5WebBrowserJSEvent
    implements Provider<LoginParamsBuilder>, AccountItem, AccountKeys {
    private String cookieHeader;

    private long lastClickTime = 0;

    private long lastBindTime = 0;

    public void showAuthDialog(Context context, final String userId, final String token,
        final String callbackId) {
        if (null == context) return;

        final AuthDialog dialog = new AuthDialog(context);
        dialog.setUserId(userId).setAccessToken(token).setAvatarFetcher(
            new AvatarFetcher(context, userId, token) {
                @Override
                public void onCancel() {
                    super.onCancel();
                    dialog.dismiss();
                }

                @Override
                public void showError(String err) {
                    super.showError(err);
                    dialog.dismiss();
                    callbackResult(false, err, callbackId);
                }

                @Override
                public void onAvatarReady(String avatar) {
                    super.onAvatarReady(avatar);
                    dialog.dismiss();
                    callbackResult(true, avatar, callbackId);
                }
            }).setResultListener(new DialogResultListener() {
            @Override
            public void onResult(boolean success, String avatarUrl) {
                dialog.dismiss();
                callbackResult(success, avatarUrl, callbackId);
            }
        }).initViews().build().show();
    }

    private void callbackSocialLogin(final SocialLoginInfo socialInfo, final String callbackId) {
        String json = ResponseBuilder.create()
            .setStatus(0)
            .setMessage("success")
            .putData("platform", PlatformUtils.getPlatformName(socialInfo.platformValue))
            .putData("open_id", socialInfo.openId)
            .putData("access_token", socialInfo.accessToken)
            .putData("refresh_token", socialInfo.refreshToken)
            .putData("expire_in", socialInfo.expiresIn)
                    .putData("app_id",
                            PlatformUtils.getAppID(
                                    SdkConfig.getInstance().getContext(),
                                    socialInfo.platformValue))
            .putData("source", AccountConfig.getInstance().getLoginTag())
            .putData("avatar", socialInfo.avatar)
                    .putData("nick", socialInfo.nick)
                    .putData("operator", socialInfo.operator)
                    .putData("thirdpartyAppid", socialInfo.bundle)
                    .toJsonString();

        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    private void fetchUserInfo(String errorMsg, final String callbackId) {
        if (null == mContext) return;

        if (AccountSdk.getInstance().getLoginRequester() != null) {
            AccountSdk.getInstance()
                .getLoginRequester()
                .start(new AccountSdk.ResultListener() {
                    @Override
                    public void onError(String errorMsg) {
                        if (null != mContext) {
                            String json = ResponseBuilder.create()
                                .setStatus(-1)
                                .setMessage(TextUtils.isEmpty(errorMsg) ? mContext.getString(
                                    R.string.get_user_info_fail) : errorMsg)
                                .toJsonString();

                            JsBridge.callJSMethod(mJSCallback, callbackId, json);
                        }
                    }

                    @Override
                    public void onSuccess(UserInfo userInfo) {
                    }
                });
        } else {
            if (null != mContext) {
                String json = ResponseBuilder.create()
                    .setStatus(-1)
                    .setMessage(TextUtils.isEmpty(errorMsg) ? mContext.getString(
                        R.string.get_user_info_fail) : errorMsg)
                    .toJsonString();

                JsBridge.callJSMethod(mJSCallback, callbackId, json);
            }
        }
    }

    void onLoginSuccess(final UserInfo userInfo, final String callbackId,
        PlatformCredential credential) {
        if (null == mContext) return;

        String json = ResponseBuilder.create()
            .setStatus(0)
            .setMessage(SdkConfig.getInstance().getContext().getString(R.string.login_success))
            .putData("username", userInfo.getUserName())
            .toJsonString();

        JsBridge.callJSMethod(mJSCallback, callbackId, json);

        String platform = credential.getPlatform();
        if (TextUtils.isEmpty(platform)) {
            // 账号登录。
            AccountManager.getInstance().loginWithAccount(mContext, userInfo);
        } else {
            // 第三方登录。
            AccountManager.getInstance().loginThirdParty(mContext, userInfo,
                PlatformUtils.getValue(platform));
        }
    }

    private void callbackResult(boolean success, String message, String callbackId) {
        String json = success ? ResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .putData("avatar_url", message)
                .toJsonString()
                : ResponseBuilder.create()
                .setStatus(-1)
                .setMessage(message)
                .toJsonString();
        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    private static String getPassHost() {
        switch (AccountConfig.getInstance().getEnv()) {
            case ENV_ALPHA:
                return "qapass.example";
            case ENV_BETA:
                return "yzpass.example";
            default:
                return "pass.example";
        }
    }

    @Deprecated
    private void postUserInfoOnMainThread(ApiResponse response, String platform, String callbackId,
        PlatformCredential credential) {
        new Handler(Looper.getMainLooper()).post(
            new UserInfoTask(this,
                response,
                platform,
                callbackId,
                credential));
    }

    private void syncCookies(String cookies) {
        if (!TextUtils.isEmpty(cookies)) {
            CookieSyncManager.createInstance(SdkConfig.getInstance().getContext());
            CookieManager.getInstance().setAcceptCookie(true);

            CookieManager.getInstance().setCookie(getPassHost(), cookies);
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * close hybrid activity
     */
    public void closeActivity() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        } else {
            Logger.warn("Context be null or not activity instance.");
        }
    }

    @Override
    public LoginParamsBuilder get() {
        return new LoginParamsBuilder(mContext);
    }

    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, String callbackId) {
        if (null == mContext) return;

        JSONObject object = null;
        try {
            object = new JSONObject(params);
        } catch (JSONException e) {
            return;
        }

        String clubAuth = object.optString("club_auth");

        AccessTokenConvertRequest request = new AccessTokenConvertRequest.AccessTokenConvertRequestBuilder(
                clubAuth).build();
        AccountApi2.getInstance()
                .clubAuthToAccessToken(mContext, request,
                        new AccountCallback<UserTokenResult>() {
                            @Override
                            public boolean shouldShowError(int statusCode,
                                    UserTokenResult response) {
                                callbackResult(false, mContext.getString(R.string.account_str_remote_error),
                                        callbackId);
                                return false;
                            }

                            @Override
                            public void onSuccessResult(UserTokenResult response) {
                                showAuthDialog(mContext, response.getData()
                                        .getUserId(), response.getData()
                                        .getAccessToken(), callbackId);
                            }
                        });
    }

    @JavascriptInterface
    public void account_clearHistory() {
        account_clearHistory(null);
    }

    /**
     * 获取BI事件注册来源
     */
    @JavascriptInterface
    public void account_getBIRegisterSource(String param, String callbackId) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        JsonObject data = gson.fromJson(param, JsonObject.class);
        String url = data.get("url")
                .getAsString();
        url = TextUtils.isEmpty(url) ? "" : url;
        BiRegisterSource source = new BiRegisterSource.BiRegisterSourceBuilder().setPageUrl(url)
                .setExtJson(param)
                .build();
        String json = ResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .setData(source)
                .toJsonString();
        Logger.debug("account_getBIRegisterSource : " + json);
        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    @JavascriptInterface
    public void account_getDeviceInfo(String params, String callbackId) {
        try {
            Map<String, String> map = DeviceInfoUtil.buildDeviceInfo(SdkConfig
                    .getInstance()
                    .getContext());
            String res = "{";
            for (String key : map.keySet()) {
                res += String.format("\"%s\":\"%s\",", key, map.get(key));
            }
            res = res.substring(0, res.length() - 1);
            res += "}";
            JsBridge.callJSMethod(mJSCallback, callbackId,
                    String.format("{\"message\": \"请求成功\", \"status\": 0, \"data\":%s}", res));
        } catch (Exception e) {
            e.printStackTrace();
            JsBridge.callJSMethod(mJSCallback, callbackId,
                    String.format("{\"message\": \"请求成功\", \"status\": %s, \"data\": %s}", 0, -1));
        }
    }

    @JavascriptInterface
    public void account_getEnvironment(String params, String callbackId) {
        String json = get().buildLoginJson();

        JsBridge.callJSMethod(mJSCallback, callbackId, json);
        Logger.info(json);
    }

    /**
     * 按 type 发起第三方授权，结果回调给 JS。type 支持：'qq'、'wechat'、'weibo'、'huawei'、'onekey'。
     */
    @JavascriptInterface
    public void account_getSocialInfo(String params, String callbackId) {
        if (null == mContext) return;

        long currentTime = System.currentTimeMillis();
        long timeGap = currentTime - lastClickTime;
        if (timeGap < 500L) return;
        if (currentTime - lastBindTime < 5 * 1000L) return;

        lastClickTime = System.currentTimeMillis();

        CookieManager cManager = CookieManager.getInstance();
        if (cManager.hasCookies()) {
            cookieHeader = cManager.getCookie(getPassHost());
        }

        final X5AccountLoginManager authManager = X5AccountLoginManager.getInstance();
        authManager.init(mContext);
        TokenInfo info = new Gson().fromJson(params, TokenInfo.class);
        String type = info.getPlatform();
        Log.e("LOGIN", "x5.account_getSocialInfo => " + type);

        LoginCallback listener = new LoginCallback() {
            @Override
            public void onSuccess2(SocialLoginInfo extra) {
                Log.e("LOGIN", "onSocialBindSuccess");
                syncCookies(cookieHeader);

                callbackSocialLogin(extra, callbackId);
                authManager.release();

                if (extra.platformValue == 1006) {
                    if (!extra.accessToken.equals("")) lastBindTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFailure(String error) {
                Log.e("LOGIN", "onSocialBindFail");
                if (null != mContext) {
                    String json = ResponseBuilder.create()
                        .setStatus(-1)
                        .setMessage(mContext.getString(R.string.operation_fail))
                        .toJsonString();
                    JsBridge.callJSMethod(mJSCallback, callbackId, json);
                    authManager.release();
                }
            }

            @Override
            public void onCancel() {
                Log.e("LOGIN", "onSocialBindCancel");
                if (null != mContext) {
                    String json = ResponseBuilder.create()
                        .setStatus(-2)
                        .setMessage(mContext.getString(R.string.operation_already_cancel))
                        .toJsonString();
                    JsBridge.callJSMethod(mJSCallback, callbackId, json);
                    authManager.release();
                }
            }
        };
        if (TextUtils.equals(type, "qq")) {
            authManager.loginWithQQ(listener);
        } else if (TextUtils.equals(type, "wechat")) {
            authManager.loginWithWeixin(listener);
        } else if (TextUtils.equals(type, "weibo")) {
            authManager.loginWithSina(listener);
        } else if (TextUtils.equals(type, "huawei")) {
            authManager.loginWithHuawei(listener);
        } else if (TextUtils.equals(type, "onekey")) {
            authManager.loginWithOneKey(listener);
        } else {
            if (null != mContext) {
                ToastUtils.showToast(mContext,
                    mContext.getResources().getString(R.string.no_platform, type));
            }
        }
    }

    @JavascriptInterface
    public void account_inChina(String params, String callbackId) {
        boolean isOverseas = RegionUtils.isOverseas(mContext);
        String json = ResponseBuilder.create()
            .setStatus(0)
            .setMessage("")
            .putData("is_in_china", !isOverseas)
            .putData("country_code", isOverseas ? RegionUtils.getCountryCode(mContext) : "CN")
            .toJsonString();

        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    @JavascriptInterface
    public void account_info(String params, String callbackId) {
        String accessToken = AccountManager.getInstance().getUserInfo().getAccessToken();
        long userId = AccountManager.getInstance().getUserId();

        String json = ResponseBuilder.create()
            .setStatus(0)
            .setMessage("success")
            .putData("access_token", TextUtils.isEmpty(accessToken) ? "" : accessToken)
            .putData("user_id", userId != 0 ? userId : "")
            .putData("is_trial", AccountManager.getInstance().getUserInfo().isGuest())
            .toJsonString();

        JsBridge.callJSMethod(mJSCallback, callbackId, json);
    }

    @JavascriptInterface
    public void account_loginSuccess(final String json, final String callbackId) {
        final String[] request = new String[1];
        final PlatformCredential credential = new Gson().fromJson(json, PlatformCredential.class);
        AccountApi.exchangeClubAuth(credential.getCookie(),
            new ApiRequestHolder<ApiResponse>() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onRequest() {
                    super.onRequest();
                    request[0] = getApiRequest().getUrl();

                    if (!request[0].contains("pass-cdn")) {
                        BiEvent event = new BiEvent();
                        event.setNodeName("cookieFromFrontend");
                        event.setNetworkTransferData(json);
                        event.setURL(getApiRequest().getUrl());
                        BiEventCache.getInstance()
                            .addEvent(event, getApiRequest().getResponse());
                    }
                }

                private void reportError(int httpCode, ApiResponse response,
                    Map<String, String> header, long costTime, String message) {
                    try {
                        Map<String, String> exceptionLog = new HashMap<String, String>();
                        exceptionLog.put("http_code", String.valueOf(httpCode));
                        exceptionLog.put("http_message", message);
                        exceptionLog.put("request_code",
                            String.valueOf(response != null ? response.getCode() : "-1"));
                        exceptionLog.put("request_message",
                            response != null ? response.getMessage() : "");
                        exceptionLog.put("cookie", credential.getCookie());
                        exceptionLog.put("network_time", String.valueOf(costTime));
                        if (null != header) {
                            exceptionLog.putAll(header);
                        }
                        StringBuilder builder = new StringBuilder();
                        Set<String> keySet = exceptionLog.keySet();
                        for (String key : keySet) {
                            builder.append(key)
                                .append(":")
                                .append(exceptionLog.get(key))
                                .append(";");
                        }
                        Analytics.getInstance()
                            .logEvent(mContext, "hj_account_api_convert_user_info",
                                exceptionLog);
                        Analytics.getInstance()
                            .logError(mContext.getClass().getName(),
                                "com.example.account.h5", String.valueOf(110),
                                builder.toString());
                        Logger.info("错误码上报:" + mContext.getClass().getName()
                            + 110
                            + "com.example.account.h5"
                            + exceptionLog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public boolean onFailure(ApiResponse dataResponse, int httpcode) {
                    super.onFailure(dataResponse, httpcode);
                    Logger.warn("requestUserInfoByAuthCookie fail:" + httpcode);

                    String message = dataResponse.getMessage();

                    reportError(httpcode, dataResponse, getApiRequest().getHeaders(),
                        System.currentTimeMillis(), message);
                    fetchUserInfo(dataResponse != null ? dataResponse.getMessage() : "",
                        callbackId);

                    if (!request[0].contains("pass-cdn")) {
                        BiEvent event = new BiEvent();
                        event.setNodeName("userInfoFromServer");
                        event.setNetworkTransferData(GsonUtils.optToJsonString(dataResponse));
                        event.setURL(request[0]);

                        HashMap<String, Object> map = new HashMap<>();
                        map.put("httpCode", httpcode);
                        map.put("errorMessage", message);
                        map.put("serverCode", dataResponse != null ? dataResponse.getCode() : "");
                        map.put("serverMessage",
                            dataResponse != null ? dataResponse.getMessage() : "");
                        event.setErrorInfoMap(map);

                        BiEventCache.getInstance()
                            .addEvent(event, getApiRequest().getResponse());
                    }
                    return true;
                }

                @Override
                public void onSuccess(ApiResponse dataResponse, int httpcode) {
                    super.onSuccess(dataResponse, httpcode);
                    if (dataResponse.isSuccessCode(dataResponse.getCode())) {
                        if (TextUtils.isEmpty(credential.getPlatform())
                            && !dataResponse.getUserInfo().isGuest()) {
                            AccountManager.getInstance()
                                .saveLastUserId(
                                    String.valueOf(dataResponse.getUserInfo().getUserId()));
                            AccountManager.getInstance()
                                .saveLastUserName(dataResponse.getUserInfo().getUserName());
                            if (!TextUtils.isEmpty(credential.getPassword())) {
                                AccountManager.getInstance().savePassword(credential.getPassword());
                            }
                        }
                        postUserInfoOnMainThread(dataResponse, credential.getPlatform(), callbackId,
                            credential);

                        BiEvent event = new BiEvent();
                        event.setNodeName("userInfoFromServer");
                        event.setNetworkTransferData(GsonUtils.optToJsonString(dataResponse));
                        event.setURL(request[0]);
                        BiEventCache.getInstance()
                            .addEvent(event, getApiRequest().getResponse());
                    } else {
                        onFailure(dataResponse, httpcode);
                    }
                }
            });
    }

    @JavascriptInterface
    public void account_openHJOAuth(String params, String callbackId) {
        OAuthRequest req = new Gson().fromJson(params, OAuthRequest.class);

        AccountWebLauncher.INSTANCE.open(mContext, req.getPlatform(), req.getUrl(),
            new WebResultCallback() {
                @Override
                public void onResult(@NotNull Map<String, String> data) {
                    ResponseBuilder builder = ResponseBuilder.create().setStatus(0);
                    Set<Map.Entry<String, String>> entries = data.entrySet();
                    for (Map.Entry<String, String> e : entries) {
                        builder.putData(e.getKey(), e.getValue());
                    }
                    JsBridge.callJSMethod(mJSCallback, callbackId, builder.toJsonString());
                }
            });
    }

    @JavascriptInterface
    public void account_trialLogin(String param, String callbackId) {
        CreateAnonymousUserRequest request = new CreateAnonymousUserRequest.CreateAnonymousUserRequestBuilder(
                AccountConfig.getInstance()
                        .getLoginTag())
                .build();
        AccountApi2.getInstance()
                .anonymousLogin(SdkConfig.getInstance()
                                .getContext(), request,
                        new AccountCallback<UserTokenResult>() {
                            @Override
                            public boolean shouldShowError(int statusCode,
                                    UserTokenResult response) {
                                if (null != mContext) {
                                    String json = ResponseBuilder.create()
                                            .setStatus(-1)
                                            .setMessage(mContext.getString(R.string.request_fail))
                                            .putData("disabled_platform", "")
                                            .toJsonString();

                                    JsBridge.callJSMethod(mJSCallback, callbackId, json);
                                }

                                return super.shouldShowError(statusCode, response);
                            }

                            @Override
                            public void onSuccessResult(UserTokenResult response) {
                                if (null != mContext) {
                                    String json = ResponseBuilder.create()
                                            .setStatus(0)
                                            .setMessage(mContext.getString(R.string.request_success))
                                            .toJsonString();

                                    JsBridge.callJSMethod(mJSCallback, callbackId, json);
                                }

                                AccountManager.getInstance()
                                        .loginOther(mContext, UserInfoConverter.convert(response.getData()));
                            }
                        });
    }

    @JavascriptInterface
    public void encryptedGet(String params, String callbackId) {
        boolean isException = false;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            JsonObject data = gson.fromJson(params, JsonObject.class);
            String key = data.get("key").getAsString();

            String result = PreferenceHelper.getInstance(
                SdkConfig.getInstance().getContext()).getString("ENCRYPTED_" + key, "");

            String json = ResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .putData("encrypt", "true")
                .putData(key, TextUtils.isEmpty(result) ? "" : HashUtils.INSTANCE.decrypt(result))
                .toJsonString();

            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        } catch (Exception e) {
            e.printStackTrace();

            isException = true;
        }

        if (isException) {
            String json = ResponseBuilder.create().setStatus(-1).setMessage("failed").toJsonString();

            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        }
    }

    @JavascriptInterface
    public void encryptedSave(String params, String callbackId) {
        boolean isException = false;
        try {
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            JsonObject data = gson.fromJson(params, JsonObject.class);
            String key = data.get("key").getAsString();
            String value = data.get("value").getAsString();

            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                String json = ResponseBuilder.create()
                    .setStatus(-1)
                    .setMessage("failed, key is null or value is null.")
                    .toJsonString();

                JsBridge.callJSMethod(mJSCallback, callbackId, json);
                return;
            }

            String encryptValue = HashUtils.INSTANCE.encrypt(value);

            PreferenceHelper.getInstance(
                SdkConfig.getInstance().getContext()).putString("ENCRYPTED_" + key, encryptValue);

            String json = ResponseBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .toJsonString();

            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        } catch (Exception e) {
            e.printStackTrace();
            isException = true;
        }

        if (isException) {
            String json = ResponseBuilder.create()
                .setStatus(-1)
                .setMessage("failed, throw exception")
                .toJsonString();

            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        }
    }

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
    public void navigator_openNewBrowser(String params, String callbackId) {
        runJSEvent(params, callbackId, new JsEventRequest(), new WebBrowserProcessor());
    }

    @JavascriptInterface
    public void oauth_sendCode(String param, String callbackId) {
        try {
            JSONObject object = new JSONObject(param);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = object.getString(key);
                map.put(key, value);
            }
            // 通知结果到 open oauth, 即是，将 oauth code 回传。
            AccountWebLauncher.INSTANCE.deliverResult(map);

            String json = ResponseBuilder.create()
                    .setStatus(0)
                    .setMessage("success")
                    .toJsonString();

            JsBridge.callJSMethod(mJSCallback, callbackId, json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void account_clearHistory(String params) {
        account_clearHistory(null, params);
    }

    @JavascriptInterface
    public void account_clearHistory(String params, String callbackId) {
        AccountManager.getInstance().clearPreviousUser();
    }

    // Access for the helper classes of this package.
    Context getHostContext() {
        return mContext;
    }

    JsCallback getJsCallback() {
        return mJSCallback;
    }
}
