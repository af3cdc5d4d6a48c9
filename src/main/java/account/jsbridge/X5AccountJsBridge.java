/*
 * Exposes account features to an X5 web page's JavaScript by forwarding almost every
 * @JavascriptInterface method to one inner AccountJsBridge, which holds the shared logic. The
 * anonymous subclass swaps in three X5-specific hooks: user-info results are posted to the main
 * looper as a UserInfoTask bound to this outer bridge, social sign-in uses the X5 login manager
 * singleton, and the passport host comes from the configured environment. registerContext and
 * setJSCallback pass the same context and callback to both this event object and the inner bridge,
 * so the two stay in step.
 */
package account.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.X5WebBrowserJSEvent;

import app.account.AccountConfig;
import account.response.ApiResponse;
import account.response.JsEventRequest;
import account.response.UserInfo;
import account.response.WebBrowserProcessor;
import account.bean.PlatformCredential;
import account.api2.AccountItem;
import account.api2.AccountKeys;
import account.api2.Provider;
import account.login.LoginParamsBuilder;
import app.bridge.JsCallback;

/**
 * The X5 page's account bridge. The calls that are the same on both engines are the system-WebView
 * AccountJsBridge's, run on this page's context and JS callback (a user found after sign-in still
 * goes through UserInfoTask); the social sign-in uses the X5 login manager and the pass host's cookies.
 */
public class X5AccountJsBridge extends X5WebBrowserJSEvent
    implements Provider<LoginParamsBuilder>, AccountItem, AccountKeys {

    /**
     * The inner bridge's package-private hooks are overridden here so its shared account logic
     * runs against this page's X5 pieces.
     */
    private final AccountJsBridge account = new AccountJsBridge() {
        @Override
        void postUserInfoOnMainThread(ApiResponse response, String platform, String callbackId,
            PlatformCredential credential) {
            // The task is built with the outer X5 bridge rather than the inner one, so the result
            // is reported through this page. Posting moves the work onto the UI thread whichever
            // thread the response arrived on.
            new Handler(Looper.getMainLooper()).post(
                new UserInfoTask(X5AccountJsBridge.this, response, platform, callbackId, credential));
        }

        @Override
        SocialSignIn socialSignIn() {
            // The same singleton instance is returned on every call.
            return X5AccountLoginManager.getInstance();
        }

        @Override
        String getPassportHost() {
            // Delegates to the static environment switch below, so the host follows the current
            // AccountConfig environment at call time.
            return getPassHost();
        }
    };

    @Override
    public void registerContext(Context context) {
        // The base class is updated first, then the inner bridge, so both hold the same context.
        super.registerContext(context);
        account.registerContext(context);
    }

    @Override
    public void setJSCallback(JsCallback callback) {
        super.setJSCallback(callback);
        // Both objects share one callback, so a reply from forwarded calls and from runJSEvent
        // reaches the same page.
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

    /**
     * Chooses the pass host per environment: ENV_ALPHA gives the qapass host and ENV_BETA the
     * yzpass host. Any other value falls to the default production host.
     */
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

    /**
     * close hybrid activity
     */
    public void closeActivity() {
        account.closeActivity();
    }

    @Override
    public LoginParamsBuilder get() {
        // A new builder is made on each call from the context last given to registerContext.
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

    @JavascriptInterface
    public void account_getSocialInfo(String params, String callbackId) {
        account.account_getSocialInfo(params, callbackId);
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
        // This method alone is not forwarded. It runs through the base class's runJSEvent with a
        // fresh request and a WebBrowserProcessor.
        runJSEvent(params, callbackId, new JsEventRequest(), new WebBrowserProcessor());
    }

    @JavascriptInterface
    public void oauth_sendCode(String params, String callbackId) {
        account.oauth_sendCode(params, callbackId);
    }

    /**
     * Together with the other two account_clearHistory methods, this lets the page call it with
     * zero, one or two arguments. Each overload forwards to the inner overload with the same
     * arguments.
     */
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
        // These package-private accessors expose the base class's context and callback fields to
        // helper classes in this package.
        return mContext;
    }

    JsCallback getJsCallback() {
        return mJSCallback;
    }
}
