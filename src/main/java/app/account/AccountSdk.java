/*
 * A process-wide singleton that sets up login and exposes entry points to account, settings and
 * security screens. initWithAppName stores the application, records the login channel and starts
 * the one-key login SDK. It then applies the LoginConfig on a background task and registers a
 * lifecycle callback that adds dynamic resources when the first activity is created. getConfig
 * prefers a config held by AccountManager over the one applied here. The listener, handler and
 * requester fields are plain holders that host code fills through the setters and other code reads
 * back.
 */
package app.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import account.api.AccountApi;
import account.api.AccountApi2;
import account.response.UserInfo;
import app.account.constants.DefaultConfig;
import hybrid.browser.BrowserLauncher;
import account.register.RegisterLauncher;
import app.account.util.ActivityLauncher;
import app.account.util.DisplayUtils;
import app.core.SdkConfig;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.account.app.SecureSettingActivity;
import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.HJKitResource;

public class AccountSdk implements AccountService {
    /**
     * Used by init as the login channel and as the name of the hybrid resource registered on first
     * activity creation.
     */
    public static final String DEFAULT_APP_NAME = "hjPassport";

    /**
     * Created eagerly and never replaced; the private constructor keeps this the only instance.
     */
    private static AccountSdk instance = new AccountSdk();

    /**
     * Stays DefaultConfig.defaultConfig until applyConfig receives a non-null config.
     */
    private LoginConfig config = DefaultConfig.defaultConfig;
    private Application application;
    private StringListener listener;
    private ActionHandler callbackHandler;
    private LoginRequester loginRequester;

    private AccountSdk() {
    }

    /**
     * Public entry to the private applyConfig; initWithAppName calls it from its background task
     * with this singleton.
     */
    public static void configureInstance(AccountSdk sdk, Context context, LoginConfig config) {
        sdk.applyConfig(context, config);
    }

    @Deprecated
    public static void launch(Context context, ActivityLauncher.LaunchCallback callback) {
        ActivityLauncher.launch(context, callback);
    }

    public static AccountSdk getInstance() {
        return instance;
    }

    private void applyConfig(Context context, LoginConfig config) {
        // A null config keeps the current config and writes nothing to preferences.
        if (config == null) {
            return;
        }
        this.config = config;
        // The full-screen flag is written through the context held by SdkConfig, not the context
        // passed in, so SdkConfig must already have one.
        PreferenceHelper.getInstance(SdkConfig.getInstance().getContext()).putBoolean("is_support_full_screen", config.isSupportFullScreen());
        DisplayUtils.applyInternationalization(context, config.isInternationalization());
    }

    @Deprecated
    public static void showSettingsDefault(Context context) {
        BrowserLauncher.openWithSettings(context, getInstance().getConfig());
    }

    /**
     * Uses the config passed in as it is; the stored config is neither read nor changed.
     */
    public static void showSettings(Context context, LoginConfig config) {
        BrowserLauncher.openWithSettings(context, config);
    }

    @Deprecated
    public static void showSettingsTagged(Context context, String tag) {
        // The stored config is copied into a new builder and only the copy gets the tag as its
        // source, so later getConfig calls are unaffected.
        LoginConfig config = getInstance().getConfig();
        LoginConfig.Builder builder = new LoginConfig.Builder(config);
        builder.setSource(tag);
        showSettings(context, builder.build());
    }

    /*****************
     * 我的账户
     *****************/

    public static void openMyAccount(Context context) {
        MyAccountActivity.start(context);
    }

    public static void openMyAccountWith(Context context, LoginOptions options) {
        MyAccountActivity.startWithSettings(context, options);
    }

    @Deprecated
    public static void showSecurityDefault(Context context) {
        RegisterLauncher.openWithSettings(context, getInstance().getConfig());
    }

    public static void showSecurity(Context context, LoginConfig config) {
        RegisterLauncher.openWithSettings(context, config);
    }

    @Deprecated
    public static void showSecurityTagged(Context context, String tag) {
        LoginConfig config = getInstance().getConfig();
        LoginConfig.Builder builder = new LoginConfig.Builder(config);
        builder.setSource(tag);
        showSecurity(context, builder.build());
    }


    @Override
    public LoginConfig getConfig() {
        if (loadConfig() != null) {
            return new LoginConfig.Builder(loadConfig()).build();
        }
        return config;
    }

    @Override
    public void setCdnSupport(boolean useRunTimeHost) {
        AccountApi.useRunTimeHost = useRunTimeHost;
        AccountApi2.getInstance().setEnabled(useRunTimeHost);
    }

    @Override
    @Deprecated
    public void launchSecuritySetup(@NonNull Context context, boolean payPasswordShow, boolean nameVerifyShow) {
        SecureSettingActivity.launch(context, payPasswordShow, nameVerifyShow);
    }

    public Application getApplication() {
        return application;
    }

    public StringListener getListener() {
        return listener;
    }

    public ActionHandler getCallbackHandler() {
        return callbackHandler;
    }

    public LoginRequester getLoginRequester() {
        return loginRequester;
    }

    /**
     * Returns whatever AccountManager holds as pending, which may be null; getConfig relies on
     * that null to fall back.
     */
    public LoginConfig loadConfig() {
        return AccountManager.getInstance().getPendingCallback();
    }

    public void init(Application application, LoginConfig config) {
        initWithAppName(application, config, DEFAULT_APP_NAME);
    }

    /**
     * A null application returns at once, leaving application null; preLogin then passes null on,
     * and OneKeyLogin.preLogin returns without doing anything.
     */
    public void initWithAppName(final Application application, final LoginConfig config, @NonNull final String appName) {
        if (application == null) {
            return;
        }
        this.application = application;
        AccountManager.getInstance().setLoginChannel(appName);
        // the one-key login SDK starts with the account SDK (its login and pre-login need it)
        OneKeyLogin.initSdk(application);
        // The config is applied off the calling thread, so getConfig can still return the default
        // config right after init returns; the foreground step does nothing.
        TaskScheduler2.executeTask(new AsyncTask2<Void, Void>(null) {
            @Override
            public Void onDoInBackground(Void param) {
                configureInstance(AccountSdk.this, getApplication(), config);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Void result) {
            }
        });

        // Dynamic resource
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // Both resources are registered with the stored application, once, on the first
                // activity created after init.
                DoraemonSDK.getInstance().registerResource(AccountSdk.this.getApplication(),
                        new HJKitResource("registdialog.json", HJKitResourceType.CONFIG));
                DoraemonSDK.getInstance().registerResource(AccountSdk.this.getApplication(), new HJKitResource(appName, HJKitResourceType.HYBRID));
                // Removing itself here makes the registration run a single time rather than on
                // every activity.
                AccountSdk.this.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * 一键登录的 prelogin
     */
    public void preLogin() {
        // Depends on init having stored the application; before that the call is a no-op.
        OneKeyLogin.preLogin(getApplication());
    }

    public void setListener(StringListener listener) {
        // Each setter overwrites the previous value, and null is accepted; the getters hand back
        // whatever was last set.
        this.listener = listener;
    }

    public void setCallbackHandler(ActionHandler handler) {
        this.callbackHandler = handler;
    }

    public void setLoginRequester(LoginRequester loginRequester) {
        this.loginRequester = loginRequester;
    }

    /**
     * A unit of work passed to an ActionHandler, which decides where and when to run it.
     */
    public interface Action {
        void run();
    }

    public interface ActionHandler {
        void handle(Action action);
    }

    /**
     * start begins a login from scratch; startWith continues with known user info and a login
     * type, both reporting through a ResultListener.
     */
    public interface LoginRequester {
        void start(ResultListener listener);

        void startWith(UserInfo userInfo, int loginType, ResultListener listener);
    }

    /**
     * Reports a login outcome: user info on success or a message on failure.
     */
    public interface ResultListener {
        void onSuccess(UserInfo userInfo);

        void onError(String message);
    }

    /**
     * Receives a single string value from the SDK.
     */
    public interface StringListener {
        void onValue(String value);
    }
}
