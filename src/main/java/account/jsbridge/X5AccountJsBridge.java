package account.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.quavivik.account.R;
import com.quavivik.browser.X5WebBrowserJSEvent;

import app.account.AccountConfig;
import account.response.ApiResponse;
import account.response.JsEventRequest;
import account.response.UserInfo;
import account.response.WebBrowserProcessor;
import account.bean.PlatformCredential;
import account.bean.TokenInfo;
import account.api2.AccountItem;
import account.api2.AccountKeys;
import account.api2.Provider;
import account.login.LoginParamsBuilder;
import account.social.SocialLoginInfo;
import app.core.SdkConfig;
import app.bridge.JsCallback;
import app.bridge.JsBridge;
import app.bridge.ResponseBuilder;
import app.common.util.ToastUtils;

/**
 * The X5 page's account bridge. The calls that are the same on both engines are the system-WebView
 * AccountJsBridge's, run on this page's context and JS callback (a user found after sign-in still
 * goes through UserInfoTask); the social sign-in uses the X5 login manager and the pass host's cookies.
 */
public class X5AccountJsBridge extends X5WebBrowserJSEvent
    implements Provider<LoginParamsBuilder>, AccountItem, AccountKeys {
    private String cookieHeader;

    private long lastClickTime = 0;

    private long lastBindTime = 0;

    private final AccountJsBridge account = new AccountJsBridge() {
        @Override
        void postUserInfoOnMainThread(ApiResponse response, String platform, String callbackId,
            PlatformCredential credential) {
            new Handler(Looper.getMainLooper()).post(
                new UserInfoTask(X5AccountJsBridge.this, response, platform, callbackId, credential));
        }
    };

    @Override
    public void registerContext(Context context) {
        super.registerContext(context);
        account.registerContext(context);
    }

    @Override
    public void setJSCallback(JsCallback callback) {
        super.setJSCallback(callback);
        account.setJSCallback(callback);
    }

    public void showAuthDialog(Context context, final String userId, final String token,
        final String callbackId) {
        account.showAuthDialog(context, userId, token, callbackId);
    }

    void onLoginSuccess(final UserInfo userInfo, final String callbackId,
        PlatformCredential credential) {
        account.handleLoginSuccess(userInfo, callbackId, credential);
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
        account.closeActivity();
    }

    @Override
    public LoginParamsBuilder get() {
        return new LoginParamsBuilder(mContext);
    }

    @JavascriptInterface
    public void account_chooseUploadAvatar(String params, String callbackId) {
        account.account_chooseUploadAvatar(params, callbackId);
    }

    @JavascriptInterface
    public void account_clearHistory() {
        account.account_clearHistory();
    }

    @JavascriptInterface
    public void account_getBIRegisterSource(String params, String callbackId) {
        account.account_getBIRegisterSource(params, callbackId);
    }

    @JavascriptInterface
    public void account_getDeviceInfo(String params, String callbackId) {
        account.account_getDeviceInfo(params, callbackId);
    }

    @JavascriptInterface
    public void account_getEnvironment(String params, String callbackId) {
        account.account_getEnvironment(params, callbackId);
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

                account.sendAuthResult(extra, callbackId);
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
        account.account_inChina(params, callbackId);
    }

    @JavascriptInterface
    public void account_info(String params, String callbackId) {
        account.account_info(params, callbackId);
    }

    @JavascriptInterface
    public void account_loginSuccess(String params, String callbackId) {
        account.account_loginSuccess(params, callbackId);
    }

    @JavascriptInterface
    public void account_openHJOAuth(String params, String callbackId) {
        account.account_openHJOAuth(params, callbackId);
    }

    @JavascriptInterface
    public void account_trialLogin(String params, String callbackId) {
        account.account_trialLogin(params, callbackId);
    }

    @JavascriptInterface
    public void encryptedGet(String params, String callbackId) {
        account.encryptedGet(params, callbackId);
    }

    @JavascriptInterface
    public void encryptedSave(String params, String callbackId) {
        account.encryptedSave(params, callbackId);
    }

    @Override
    @JavascriptInterface
    public void navigator_closeWindow(String params, String callbackId) {
        account.navigator_closeWindow(params, callbackId);
    }

    @JavascriptInterface
    public void navigator_openNewBrowser(String params, String callbackId) {
        runJSEvent(params, callbackId, new JsEventRequest(), new WebBrowserProcessor());
    }

    @JavascriptInterface
    public void oauth_sendCode(String params, String callbackId) {
        account.oauth_sendCode(params, callbackId);
    }

    @JavascriptInterface
    public void account_clearHistory(String params) {
        account.account_clearHistory(params);
    }

    @JavascriptInterface
    public void account_clearHistory(String params, String callbackId) {
        account.account_clearHistory(params, callbackId);
    }

    // Access for the helper classes of this package.
    Context getHostContext() {
        return mContext;
    }

    JsCallback getJsCallback() {
        return mJSCallback;
    }
}
