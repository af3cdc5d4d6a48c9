/*
 * Starts third-party sign-in for a web page through one SocialLoginManager, which init builds from
 * an Activity. Each loginWith method sends a "login_login" BI event with its own logintype code,
 * adds an "initial_login" event on the app's first use, then calls bindPlatform, which checks
 * preconditions, starts the login and reports early failures to the LoginCallback. init must run
 * before any login call, because bindPlatform relies on the context and platformManager fields
 * that init sets; release clears both and drops the singleton.
 */
package account.jsbridge;

import android.app.Activity;
import android.content.Context;

import com.quavivik.account.R;

import app.account.PrefKeys;
import app.account.ProgressListener;
import account.bi.BiUtils;
import account.social.SocialLoginManager;
import app.account.util.DisplayUtils;
import app.util.Logger;
import app.common.util.ToastUtils;
import share.platform.Platform;

public class AccountLoginManager implements ProgressListener, SocialSignIn {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object; release sets it back to null so the next getInstance creates a new one.
     */
    private static volatile AccountLoginManager instance = null;
    private Context context;
    private SocialLoginManager platformManager;

    private AccountLoginManager() {
    }

    @Deprecated
    private void bindLegacyPlatform(Context context, int platform, final ProgressListener listener) {
        platformManager.setProgressListener(listener);
        boolean result = platformManager.loginWithPlatform(context, Platform.valueOf(platform));
        Logger.info("bind:" + platform + ",canBind:" + result);
        if (!result) {
            if (platform == Platform.PLATFORM_WEIXIN.getValue()) {
                ToastUtils.show(context, R.string.no_webchat);
            }
        }
    }

    private void bindPlatform(Context context, int platform, final ProgressListener listener, LoginCallback loginCallback) {
        // The installed-app check runs for every platform, but only PLATFORM_SINA is stopped by
        // it; for example loginWithQQ on a device without that package still goes on to the login.
        if (!DisplayUtils.isAppInstalled(context, "com.sina.weibo")) {
            if (platform == Platform.PLATFORM_SINA.getValue()) {
                ToastUtils.show(context, R.string.no_weibo);
                // The caller gets onFailure with an empty string, and no login is attempted.
                loginCallback.onFailure("");
                return;
            }
        }
        // Set before the login starts: a login that fails at once releases the platform manager.
        platformManager.setProgressListener(listener);
        boolean result = platformManager.loginWithCallback(context, Platform.valueOf(platform), loginCallback);
        Logger.info("bind:" + platform + ",canBind:" + result);
        // When the start fails, only PLATFORM_WEIXIN gets a toast and an onFailure here; other
        // platforms return with just the log line.
        if (!result) {
            if (platform == Platform.PLATFORM_WEIXIN.getValue()) {
                ToastUtils.show(context, R.string.no_webchat);
                loginCallback.onFailure("");
            }
        }
    }

    public static AccountLoginManager getInstance() {
        if (instance == null) {
            synchronized (AccountLoginManager.class) {
                if (instance == null) {
                    instance = new AccountLoginManager();
                }
            }
        }
        return instance;
    }

    public void loginWithHuawei(LoginCallback loginCallback) {
        // logintype "5" marks the PLATFORM_HUAWEI path; the other login methods put "6", "2", "3"
        // and "4" into the same two events.
        BiUtils.getInstance().beginEvent(context, "login_login").addParam("logintype", "5").sendEvent();
        boolean isFristUseApp = PrefKeys.isFirstUseApp();
        if (isFristUseApp) {
            BiUtils.getInstance().beginEvent(context, "initial_login").addParam("logintype", "5").sendEvent();
        }
        // Passing this as the ProgressListener sends progress events to the empty onStart,
        // onSuccess, onFail and onCancel below, so the result reaches the caller only through
        // loginCallback.
        bindPlatform(context, Platform.PLATFORM_HUAWEI.getValue(), this, loginCallback);
    }

    public void loginWithOneKey(LoginCallback loginCallback) {
        BiUtils.getInstance().beginEvent(context, "login_login").addParam("logintype", "6").sendEvent();
        boolean isFristUseApp = PrefKeys.isFirstUseApp();
        if (isFristUseApp) {
            BiUtils.getInstance().beginEvent(context, "initial_login").addParam("logintype", "6").sendEvent();
        }
        bindPlatform(context, Platform.PLATFORM_ONEKEY.getValue(), this, loginCallback);
    }

    public void loginWithQQ(LoginCallback loginCallback) {
        BiUtils.getInstance().beginEvent(context, "login_login").addParam("logintype", "2").sendEvent();
        boolean isFristUseApp = PrefKeys.isFirstUseApp();
        if (isFristUseApp) {
            BiUtils.getInstance().beginEvent(context, "initial_login").addParam("logintype", "2").sendEvent();
        }
        bindPlatform(context, Platform.PLATFORM_QQ.getValue(), this, loginCallback);
    }

    public void loginWithWeixin(LoginCallback loginCallback) {
        BiUtils.getInstance().beginEvent(context, "login_login").addParam("logintype", "3").sendEvent();
        boolean isFristUseApp = PrefKeys.isFirstUseApp();
        if (isFristUseApp) {
            BiUtils.getInstance().beginEvent(context, "initial_login").addParam("logintype", "3").sendEvent();
        }
        bindPlatform(context, Platform.PLATFORM_WEIXIN.getValue(), this, loginCallback);
    }

    public void loginWithSina(LoginCallback loginCallback) {
        BiUtils.getInstance().beginEvent(context, "login_login").addParam("logintype", "4").sendEvent();
        boolean isFristUseApp = PrefKeys.isFirstUseApp();
        if (isFristUseApp) {
            BiUtils.getInstance().beginEvent(context, "initial_login").addParam("logintype", "4").sendEvent();
        }
        bindPlatform(context, Platform.PLATFORM_SINA.getValue(), this, loginCallback);
    }

    @Override
    public void onStart(int platform) {

    }

    @Override
    public void onSuccess(int platform) {

    }

    @Override
    public void onFail(int platform) {

    }

    @Override
    public void onCancel(int platform) {

    }

    /**
     * context is cleared on every call, but the manager is released and the singleton reset only
     * when init had created a manager; without one, later getInstance calls return this same
     * object.
     */
    public void release() {
        context = null;
        if (platformManager != null) {
            platformManager.release();
            platformManager = null;
            instance = null;
        }
    }


    public SocialLoginManager getPlatformManager() {
        return platformManager;
    }

    public void init(Context context) {
        this.context = context;
        // The cast needs an Activity, and any other Context throws ClassCastException; each call
        // builds a new SocialLoginManager for that Activity.
        platformManager = new SocialLoginManager((Activity) context);

    }
}
