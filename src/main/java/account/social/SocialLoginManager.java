/*
 * Drives third-party login and account binding for one Activity. loginWithPlatform, loginWithSdk
 * and loginWithCallback each create a SocialLogin for the chosen platform, wired to the shared
 * listener field. On success, that listener either hands the info to the LoginCallback, when
 * nobody is signed in or the user is a guest, or binds the platform to the signed-in account
 * through bindThirdParty. Bind and unbind results reach the ProgressListener, which must be set
 * beforehand, and are also sent as analytics events. logLoginResult records login outcomes
 * separately, and release drops the Activity and the WeChat auth handler.
 */
package account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.R;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.api.AccountResponseHandler;
import account.api.LegacyResponse;
import account.bi.BiUtils;
import account.data.StringResultB;
import account.jsbridge.LoginCallback;
import account.request.ThirdPartUnBindRequest;
import app.account.AccountManager;
import app.account.PrefKeys;
import app.account.ProgressListener;
import app.account.util.ActivityLauncher;
import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import app.core.SdkConfig;
import share.platform.Platform;

public class SocialLoginManager {

    private Activity activity;
    private ProgressListener progressListener;
    private LoginCallback callback;
    private SinaLogin sinaLogin;
    private WeChatLogin weixinLogin;
    private OneKeyLogin onekeyLogin;

    /**
     * Every platform login created here reports to this one listener, so it decides between
     * logging in and binding at the moment a result arrives.
     */
    private SocialLoginListener listener = new SocialLoginListener() {

        @Override
        public void onSuccess(SocialLoginInfo info) {
            Logger.log("onSocialLoginListener success : " + info);

            boolean isLoggin = AccountManager.getInstance().isLoggedIn();
            // A signed-in non-guest user triggers a bind to the current account; in that case the
            // LoginCallback gets no success call.
            if (!isLoggin || AccountManager.getInstance().getUserInfo().isGuest()) {
                if (callback != null) {
                    callback.onSuccess(info);
                }
                Logger.logDetail(info.toString());
            } else {
                bindThirdParty(info);
                Logger.logEnd();
            }
        }

        @Override
        public void onCancel() {
            Logger.log("onSocialLoginListener cancel");
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onFail(String msg) {
            Logger.log("onSocialLoginListener failed : " + msg);
            if (callback != null) {
                callback.onFailure(msg);
            }
        }
    };

    /**
     * sinaLogin is created at once so getSsoHandler has an instance before any login; a Sina login
     * later replaces it.
     */
    public SocialLoginManager(Activity activity) {
        this.activity = activity;
        sinaLogin = new SinaLogin(activity, listener);
    }

    /**
     * Maps the platform to a code: WeChat "3", Sina "4", QQ "2", Huawei "5", one-key "6", and an
     * empty string for any other platform. The login_login_result event is always sent. A failure
     * with loginType 7 records result "fail{7}".
     */
    public static void logLoginResult(Context context, boolean isSuccess,
                                       int loginType, int thirdType, boolean isFirstProvider) {
        String thirdTypeString = "";
        switch (Platform.valueOf(thirdType)) {
            case PLATFORM_WEIXIN:
                thirdTypeString = "3";
                break;
            case PLATFORM_SINA:
                thirdTypeString = "4";
                break;
            case PLATFORM_QQ:
                thirdTypeString = "2";
                break;
            case PLATFORM_HUAWEI:
                thirdTypeString = "5";
                break;
            case PLATFORM_ONEKEY:
                thirdTypeString = "6";
        }

        BiUtils.getInstance().beginEvent(context, "login_login_result")
                .addParam("result", isSuccess ? "success" : "fail{" + loginType + "}")
                .addParam("is_thirdpaty_first_login", isFirstProvider ? "1" : "0")
                .addParam("logintype", thirdTypeString).sendEvent();
        // The initial_login_result event goes out only while first use is still marked.
        // markFirstUseDone follows unconditionally, so the next call sends only the first event.
        if (PrefKeys.isFirstUseApp()) {
            BiUtils.getInstance()
                    .beginEvent(context,
                            "initial_login_result")
                    .addParam("result",
                            isSuccess ? "success" : "fail{" + loginType + "}")
                    .addParam("is_thirdpaty_first_login",
                            isFirstProvider ? "1" : "0")
                    .addParam("logintype", thirdTypeString)
                    .sendEvent();
        }
        PrefKeys.markFirstUseDone();
    }

    /**
     * Starts a bind event typed by platform, then asks the server to link the platform's openId
     * and token to the account whose access token AccountManager holds. The event gets its result
     * when the server responds.
     */
    public void bindThirdParty(final SocialLoginInfo info) {

        final BiUtils event = BiUtils.getInstance().beginEvent(activity,
                "account_thirdparty_bind");

        switch (Platform.valueOf(info.platformValue)) {
            case PLATFORM_WEIXIN:
                event.addParam("type", "wexin");
                break;
            case PLATFORM_SINA:
                event.addParam("type", "weibo");
                break;
            case PLATFORM_QQ:
                event.addParam("type", "qq");
                break;
            case PLATFORM_HUAWEI:
                event.addParam("type", "huawei");
                break;
            case PLATFORM_ONEKEY:
                event.addParam("type", "onekey");
        }

        AccountApi.bindThirdParty(info.platformValue, info.openId, info.accessToken,
                AccountManager.getInstance().getAccessToken(),
                new AccountResponseHandler<LegacyResponse>(activity) {

                    @Override
                    public void onSuccess(LegacyResponse data, int errorCode) {
                        // The result parameter records "success" only for response code 0.
                        if (data.getCode() == 0 && progressListener != null) {
                            if (activity != null) {
                                ToastUtils2.showToast(activity, R.string.bind_success);
                            }
                            progressListener.onSuccess(info.platformValue);
                        } else {
                            if (activity != null) {
                                ToastUtils2.showErrorToast(activity, data.getMessage());
                            }
                        }
                        event.addParam("result", data.getCode() == 0 ? "success" : "fail").sendEvent();
                    }

                    @Override
                    public boolean onFailure(LegacyResponse response, int errorCode) {
                        // The handler's own failure handling runs first. Returning true tells the
                        // handler the failure has been handled here.
                        super.onFailure(response, errorCode);
                        if (progressListener != null) {
                            ToastUtils2.showToast(activity, R.string.bindfail_tryagain);
                            progressListener.onFail(info.platformValue);
                        }
                        event.addParam("result", "fail")
                                .addParam("return_code",
                                        String.valueOf(response.getCode()))
                                .sendEvent();
                        return true;
                    }

                });
    }

    public void release() {
        // After this, the activity null checks in the bind success path skip their toasts.
        activity = null;
        BaseWXEntryActivity.setSendAuthHandler(null);
    }

    public SocialLoginListener getListener() {
        return listener;
    }

    public SsoHandler getSsoHandler() {
        return sinaLogin.getSsoHandler();
    }

    /**
     * Platforms not listed here, such as Huawei, start nothing and return true. The QQ handler is
     * held only in a local variable, while the WeChat, Sina and one-key handlers are kept in
     * fields.
     */
    public boolean loginWithPlatform(Context context, Platform platform) {
        boolean result = true;
        switch (platform) {
            case PLATFORM_WEIXIN:
                weixinLogin = new WeChatLogin(context, listener);
                result = weixinLogin.login();
                break;
            case PLATFORM_QQ:
                QqLogin qqLogin = new QqLogin(context, listener);
                result = qqLogin.login();
                break;
            case PLATFORM_SINA:
                sinaLogin = new SinaLogin(context, listener);
                result = sinaLogin.login();
                break;
            case PLATFORM_ONEKEY:
                onekeyLogin = new OneKeyLogin(context, listener);
                result = onekeyLogin.login();
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * progressListener is set before the login starts so that later bind results can reach it.
     */
    public boolean loginWithSdk(Context context, Platform platform, ProgressListener listener) {
        setProgressListener(listener);
        return loginWithPlatform(context, platform);
    }

    /**
     * The callback is stored before any login starts, so a result that arrives at once still
     * reaches it. The platform switch mirrors loginWithPlatform.
     */
    public boolean loginWithCallback(Context context, Platform platform, LoginCallback callback) {
        this.callback = callback;
        boolean result = true;
        switch (platform) {
            case PLATFORM_WEIXIN:
                result = new WeChatLogin(context, listener).login();
                break;
            case PLATFORM_QQ:
                QqLogin qqLogin = new QqLogin(context, listener);
                result = qqLogin.login();
                break;
            case PLATFORM_SINA:
                sinaLogin = new SinaLogin(context, listener);
                result = sinaLogin.login();
                break;
            case PLATFORM_ONEKEY:
                onekeyLogin = new OneKeyLogin(context, listener);
                result = onekeyLogin.login();
                break;
            default:
                break;
        }
        return result;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Always uses request code 1, whatever the intent is.
     */
    public void startActivityForResult(Intent intent, Activity activity) {
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Unbinds using the token held by SdkConfig, not the one from AccountManager that
     * bindThirdParty sends.
     */
    public void unbindPlatform(final Context context, final int platform){
        String oldToken  = SdkConfig.getInstance().getAccessToken();
        AccountApi2.getInstance().unbindThirdParty(context, new ThirdPartUnBindRequest.Builder(oldToken, platform).build(), new AccountCallback<StringResultB>() {
            @Override
            public boolean shouldShowError(int code, StringResultB data) {
                if (progressListener != null) {
                    progressListener.onFail(platform);
                }
                return true;
            }

            @Override
            public void onSuccessResult(StringResultB info) {
                // A success toast, a ProgressListener success call and an unbind notification
                // follow in that order.
                ToastUtils2.showToast(activity, R.string.unbind_success);
                if (progressListener != null) {
                    progressListener.onSuccess(platform);
                }
                ActivityLauncher.notifyUnbind(context);
            }
        });
    }
}
