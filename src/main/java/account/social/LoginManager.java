/*
 * Drives third-party sign-in for one Activity and turns a finished sign-in into either a login
 * result or an account bind. loginPlatform, loginWithCallback and loginWithAuth each build a fresh
 * per-platform login object wired to the shared listener. When that object reports success, the
 * listener binds the platform to the current signed-in non-guest account through bindThirdParty;
 * otherwise it passes the SocialLoginInfo to authCallback. Bind and unbind outcomes go to
 * progressListener, which only setProgressListener or loginWithCallback sets, while only
 * loginWithAuth sets authCallback. release drops the Activity and the WeChat response handler, and
 * logLoginResult is a static helper that sends analytics events.
 */
package account.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavivik.account.R;
import com.quavivik.social.sdk.wx.BaseWXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import app.account.AccountManager;
import app.account.PrefKeys;
import app.account.ProgressListener;
import account.api.AccountApi;
import account.api.AccountApi2;
import account.api.AccountCallback;
import account.api.AccountResponseHandler;
import account.api.LegacyResponse;
import account.request.ThirdPartUnBindRequest;
import account.data.StringResultB;
import account.bi.BiUtils;
import account.jsbridge.LoginCallback;
import app.account.util.ActivityLauncher;

import app.util.Logger;
import app.lib.common.util.ToastUtils2;
import app.core.SdkConfig;

import share.platform.Platform;

public class LoginManager {
    /**
     * Set by loginWithAuth and never reset, so a later loginPlatform call still sends failures,
     * cancels and non-bind successes to the callback from the last loginWithAuth; it is null
     * before that, and each use below checks for null.
     */
    private LoginCallback authCallback;
    /**
     * Receives bind and unbind outcomes keyed by the platform value; when it is null,
     * bindThirdParty also skips its failure toast and shows the server message instead of the
     * success toast.
     */
    private ProgressListener progressListener;
    /**
     * Used for toasts, analytics and the bind response handler; release sets it to null, and only
     * the null checks in bindThirdParty's success path guard against that.
     */
    private Activity activity;

    /**
     * The most recent one-key login object, replaced on each one-key attempt.
     */
    private OneKeyLogin oneKeyLogin;

    /**
     * Assigned only by loginPlatform; loginWithAuth creates its WeChat login without storing it
     * here.
     */
    private WeChatLogin weChatLogin;

    /**
     * Created in the constructor so getSsoHandler has a handler before any login, then replaced on
     * each Sina attempt, so getSsoHandler returns the handler of the latest attempt.
     */
    private SinaLogin sinaLogin;

    /**
     * Single result sink handed to every login object this class creates, so all platforms share
     * the routing below.
     */
    private SocialLoginListener listener = new SocialLoginListener() {
        @Override
        public void onSuccess(final SocialLoginInfo info) {
            Logger.log("onSocialLoginListener success : " + info);
            // Bind when a real account is signed in, sign in otherwise: a signed-in non-guest user
            // gets bindThirdParty(info), while a signed-out user or a guest gets
            // authCallback.onSuccess(info); the bind path never reaches authCallback.
            if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().getUserInfo().isGuest()) {
                bindThirdParty(info);
                Logger.logFinish();
            } else {
                if (authCallback != null) {
                    authCallback.onSuccess(info);
                }
                Logger.logInfo(info.toString());
            }
        }

        @Override
        public void onFail(String errorCode) {
            // Failures and cancels go only to authCallback; progressListener hears nothing from
            // the login step itself.
            Logger.log("onSocialLoginListener failed : " + errorCode);
            if (authCallback != null) {
                authCallback.onFailure(errorCode);
            }
        }

        @Override
        public void onCancel() {
            Logger.log("onSocialLoginListener cancel");
            if (authCallback != null) {
                authCallback.onCancel();
            }
        }
    };

    /**
     * Builds a SinaLogin at once from the given Activity, whose constructor casts its context to
     * Activity, so getSsoHandler works before any login call.
     */
    public LoginManager(Activity activity) {
        this.activity = activity;
        this.sinaLogin = new SinaLogin(activity, listener);
    }

    // 解除绑定
    public void unbindThirdParty(final Context context, final int thirdPart) {
        // The unbind request is authorised with the SdkConfig access token, whereas bindThirdParty
        // uses AccountManager's token.
        String token = SdkConfig.getInstance().getAccessToken();
        ThirdPartUnBindRequest request = new ThirdPartUnBindRequest.Builder(token, thirdPart).build();
        // Both callbacks report the original thirdPart value to progressListener; shouldShowError
        // does so on any error status before returning true.
        AccountApi2.getInstance().unbindThirdParty(context, request, new AccountCallback<StringResultB>() {
            @Override
            public boolean shouldShowError(int statusCode, StringResultB response) {
                if (progressListener != null) {
                    progressListener.onFail(thirdPart);
                }
                return true;
            }

            @Override
            public void onSuccessResult(StringResultB response) {
                // The toast uses the activity field, while notifyUnbind gets the context argument.
                ToastUtils2.showToast(activity, R.string.unbind_success);
                if (progressListener != null) {
                    progressListener.onSuccess(thirdPart);
                }
                ActivityLauncher.notifyUnbind(context);
            }
        });
    }

    // 第三方绑定
    public void bindThirdParty(SocialLoginInfo info) {
        // The analytics event is begun before the request and sent from whichever callback runs,
        // so each bind attempt sends at most one event carrying its result.
        final BiUtils BI = BiUtils.getInstance().beginEvent(activity, "account_thirdparty_bind");
        // Platform.valueOf maps the numeric platform value to a constant; a platform without a
        // case here sends the event with no type parameter.
        switch (Platform.valueOf(info.platformValue)) {
        case PLATFORM_QQ:
            BI.addParam("type", "qq");
            break;
        case PLATFORM_WEIXIN:
            BI.addParam("type", "wexin");
            break;
        case PLATFORM_SINA:
            BI.addParam("type", "weibo");
            break;
        case PLATFORM_HUAWEI:
            BI.addParam("type", "huawei");
            break;
        case PLATFORM_ONEKEY:
            BI.addParam("type", "onekey");
            break;
        default:
            break;
        }

        // Sends the platform's openId and access token together with AccountManager's access token
        // for the signed-in account.
        AccountApi.bindThirdParty(info.platformValue, info.openId, info.accessToken, AccountManager.getInstance()
                .getAccessToken(), new AccountResponseHandler<LegacyResponse>(activity) {
            @Override
            public boolean onFailure(LegacyResponse response, int statusCode) {
                // The base handler runs first; the toast and the progressListener call happen only
                // when a progress listener is set.
                super.onFailure(response, statusCode);
                if (progressListener != null) {
                    ToastUtils2.showToast(activity, R.string.bindfail_tryagain);
                    progressListener.onFail(info.platformValue);
                }
                // The failure event carries the response's code as return_code, after the toast
                // and listener call.
                BI.addParam("result", "fail").addParam("return_code", String.valueOf(response.getCode())).sendEvent();
                return true;
            }

            @Override
            public void onSuccess(LegacyResponse response, int statusCode) {
                // Only code 0 with a listener present counts as bound: code 0 with a listener
                // gives the bind_success toast and onSuccess(platformValue), while any other code,
                // or code 0 without a listener, shows response.getMessage() and notifies nobody.
                if (response.getCode() == 0 && progressListener != null) {
                    if (activity != null) {
                        ToastUtils2.showToast(activity, R.string.bind_success);
                    }
                    progressListener.onSuccess(info.platformValue);
                } else {
                    if (activity != null) {
                        ToastUtils2.showToast(activity, response.getMessage());
                    }
                }
                // The event is tagged success whenever this callback runs, including the branch
                // above that shows the server message.
                BI.addParam("result", "success").sendEvent();
            }
        });
    }

    /**
     * Drops the Activity reference and unregisters the handler that the last WeChatLogin put on
     * BaseWXEntryActivity.
     */
    public void release() {
        this.activity = null;
        BaseWXEntryActivity.setSendAuthHandler(null);
    }

    /**
     * Exposes the shared listener so code outside this class can feed results into the same
     * routing.
     */
    public SocialLoginListener getListener() {
        return listener;
    }

    /**
     * Delegates to the current sinaLogin, which the constructor and each Sina attempt replace.
     */
    public SsoHandler getSsoHandler() {
        return sinaLogin.getSsoHandler();
    }

    /**
     * Builds a new login object per call and returns what its login() reports; a platform with no
     * case, such as PLATFORM_HUAWEI, starts nothing and returns true.
     */
    public boolean loginPlatform(Context context, Platform platform) {
        boolean success = true;
        switch (platform) {
        case PLATFORM_WEIXIN:
            // Constructing WeChatLogin registers its response handler, replacing any earlier one.
            weChatLogin = new WeChatLogin(context, listener);
            success = weChatLogin.login();
            break;

        case PLATFORM_SINA:
            sinaLogin = new SinaLogin(context, listener);
            success = sinaLogin.login();
            break;

        case PLATFORM_ONEKEY:
            oneKeyLogin = new OneKeyLogin(context, listener);
            success = oneKeyLogin.login();
            break;
        case PLATFORM_QQ:
            // The QQ login object is kept only as a local.
            QqLogin qqLogin = new QqLogin(context, listener);
            success = qqLogin.login();
            break;
        default:
            break;
        }
        return success;
    }

    /**
     * Sets progressListener before starting, so a bind triggered by this login reports to it;
     * authCallback is left as it was.
     */
    public boolean loginWithCallback(Context context, Platform platform, ProgressListener progressListener) {
        setProgressListener(progressListener);
        return loginPlatform(context, platform);
    }

    /**
     * Sends one login_login_result event, plus initial_login_result while PrefKeys still reports
     * first use, then marks first use done whatever the result.
     */
    public static void logLoginResult(Context context, boolean result, int errorCode, int thirdPart,
            boolean is_first_thirdparty) {
        // Maps the platform to a login type code, so PLATFORM_WEIXIN gives 3 and an unmatched
        // platform leaves it empty; a failed result is sent as fail{errorCode}, so result false
        // with errorCode 7 gives fail{7}.
        String loginType = "";
        switch (Platform.valueOf(thirdPart)) {
        case PLATFORM_QQ:
            loginType = "2";
            break;
        case PLATFORM_WEIXIN:
            loginType = "3";
            break;
        case PLATFORM_SINA:
            loginType = "4";
            break;
        case PLATFORM_HUAWEI:
            loginType = "5";
            break;
        case PLATFORM_ONEKEY:
            loginType = "6";
            break;
        default:
            break;
        }

        BiUtils.getInstance().beginEvent(context, "login_login_result")
                .addParam("result", result ? "success" : "fail{" + errorCode + "}")
                .addParam("is_thirdpaty_first_login", is_first_thirdparty ? "1" : "0")
                .addParam("logintype", loginType).sendEvent();

        if (PrefKeys.isFirstUseApp()) {
            BiUtils.getInstance().beginEvent(context, "initial_login_result")
                    .addParam("result", result ? "success" : "fail{" + errorCode + "}")
                    .addParam("is_thirdpaty_first_login", is_first_thirdparty ? "1" : "0")
                    .addParam("logintype", loginType).sendEvent();
        }
        // Runs after the events on every call, success or failure.
        PrefKeys.markFirstUseDone();
    }

    /**
     * Same dispatch as loginPlatform, but stores authCallback first so non-bind results reach it,
     * and the WeChat login object is not kept in weChatLogin.
     */
    public boolean loginWithAuth(Context context, Platform thirdPart, LoginCallback authCallback) {
        this.authCallback = authCallback;
        boolean success = true;
        switch (thirdPart) {
        case PLATFORM_WEIXIN:
            success = new WeChatLogin(context, listener).login();
            break;

        case PLATFORM_SINA:
            sinaLogin = new SinaLogin(context, listener);
            success = sinaLogin.login();
            break;

        case PLATFORM_ONEKEY:
            oneKeyLogin = new OneKeyLogin(context, listener);
            success = oneKeyLogin.login();
            break;

        case PLATFORM_QQ:
            QqLogin qqLogin = new QqLogin(context, listener);
            success = qqLogin.login();
            break;
        default:
            break;
        }
        return success;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Starts the intent on the passed Activity, not the field, with the fixed request code 1.
     */
    public void launchIntent(Intent intent, Activity activity) {
        activity.startActivityForResult(intent, 1);
    }

}
