/*
 * Opens the account login web page in either the standard or the X5 browser SDK, chosen by
 * LoginConfig.isX5Enable. openBrowserPage asks DoraemonSDK to load the hybrid package for the
 * current login channel. In the load callback it resolves the page: a fixed login page when the
 * package has no config, an online URL when the package must be online and has no local main page,
 * and a local file path otherwise. The other methods set or clear AccountManager's pending
 * callback and then open the default entry. Browser options come from AccountSdk's config, not
 * from the arguments.
 */
package hybrid.browser;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.HJWebBrowserSDK;
import com.quavivik.browser.WebBrowserManager;
import com.quavivik.browser.WebBrowserOptions;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.doraemon.DoraemonSDK;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;

import app.account.AccountManager;
import app.di.component.ServerUrls;
import app.account.AccountSdk;
import app.account.LoginConfig;
import account.jsbridge.AccountJsBridge;
import account.jsbridge.X5AccountJsBridge;
import account.jsbridge.AccountWebLifeCycle;
import account.jsbridge.X5AccountWebLifeCycle;
import app.util.Logger;

@Deprecated
public class BrowserLauncher {

    /**
     * An empty entryKey makes openBrowserPage open the package's main page, or the fixed login
     * page when there is no package config, unless the entries map holds a "" key.
     */
    public static void openDefaultPage(Context context) {
        BrowserLauncher.openBrowserPage(context, "");
    }

    /**
     * 加载登录页的离线包资源，并打开 entryKey 对应的页面
     */
    public static void openBrowserPage(final Context context, final String entryKey) {
        // Config values are copied into final locals before the asynchronous load, so changes to
        // LoginConfig after this call do not reach the page opened in the callback.
        final LoginConfig config = AccountSdk.getInstance().getConfig();
        final boolean isSupportFullScreen = config.isSupportFullScreen();
        final boolean isSetNavigationBarDarkMode = config.isSetNavigationBarDarkMode();
        final boolean isSetStatusBarDarkMode = config.isSetStatusBarDarkMode();
        final int statusBarColor = config.getStatusBarColor();
        final int navigationBarColor = config.getNavigationBarColor();
        final boolean isX5Enable = config.isX5Enable();
        // The package is keyed by the login channel read at call time; the fallback branch reads
        // the channel again when it registers the resource.
        HJKitResource hjKitResource = new HJKitResource(AccountManager.getInstance().getLoginChannel(),
                HJKitResourceType.HYBRID);

        // loadResource hands its result to onPreparedFinished, and the page is opened from there,
        // not directly by this method.
        DoraemonSDK.getInstance().loadResource(context, hjKitResource, new DoraemonSDK.LoadResourceCallback() {
            @Override
            public void onPreparedFinished(BaseAssembledResourceModel baseAssembledResourceModel) {
                AccountWebLifeCycle accountWebLifeCycle = new AccountWebLifeCycle();
                // Both option sets are built on every load, though isX5Enable decides which one is
                // used. Each copies the SDK's current global options, hides the title and action
                // bar, turns off pass-back and the default share menu, and skips account login.
                // Full screen, bar colours and dark modes come from the LoginConfig values
                // captured above.
                WebBrowserOptions webBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder(HJWebBrowserSDK.getInstance().getWebBrowserOptions()).setWebBrowserTitle("").setWebBrowserLifeCycleCallback(accountWebLifeCycle).setIsPassBack(false).setIsShareDefaultMenu(false).setIsShowActionBar(false).setIsSupportFullScreen(isSupportFullScreen).setIsSkipAccountLogin(true).setNavigationBarColor(navigationBarColor).setNavigationBarDarkMode(isSetNavigationBarDarkMode).setStatusBarColor(statusBarColor).setStatusBarDarkMode(isSetStatusBarDarkMode).build();

                X5AccountWebLifeCycle x5AccountWebLifeCycle = new X5AccountWebLifeCycle();
                X5WebBrowserOptions x5WebBrowserOptions = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder(X5HJWebBrowserSDK.getInstance().getWebBrowserOptions())
                        .setWebBrowserTitle("").setWebBrowserLifeCycleCallback(x5AccountWebLifeCycle)
                        .setIsPassBack(false).setIsShareDefaultMenu(false).setIsShowActionBar(false)
                        .setIsSupportFullScreen(isSupportFullScreen).setIsSkipAccountLogin(true).setNavigationBarColor(navigationBarColor)
                        .setNavigationBarDarkMode(isSetNavigationBarDarkMode).setStatusBarColor(statusBarColor).setStatusBarDarkMode(isSetStatusBarDarkMode).build();

                // The cast expects a HYBRID load to arrive as HJKitHybridAssembledResourceModel;
                // any other subtype would throw ClassCastException here.
                HJKitHybridAssembledResourceModel resourceModel = (HJKitHybridAssembledResourceModel) baseAssembledResourceModel;
                HJKitHybridPackageConfig hjKitHybridPackageConfig = resourceModel.getHJKitHybridPackageConfig();
                // context is checked only here, after both option sets are built; a null context
                // ends the callback without opening any page.
                if (context == null) {
                    return;
                }
                String path = "";
                if (hjKitHybridPackageConfig == null) {
                    // The server setting (ServerUrls) points the fixed login page at that server, under "res".
                    String server = ServerUrls.serverOverride();
                    // Without an override the fixed default host is used. With one, "res/..." is
                    // appended directly, so a value "X/" gives
                    // "X/res/co/pass/0.4.5-4app/login.html", and a value with no trailing slash
                    // runs the two parts together.
                    String loginPage = server == null ? "https://res.example/co/pass/0.4.5-4app/login.html"
                            : server + "res/co/pass/0.4.5-4app/login.html";
                    if (!isX5Enable) {
                        HJWebBrowserSDK.getInstance().start(context, loginPage, new AccountJsBridge(),
                                webBrowserOptions);
                    } else {
                        X5HJWebBrowserSDK.getInstance().start(context, loginPage,
                                new X5AccountJsBridge(), x5WebBrowserOptions);
                    }

                    // After opening the fixed page, the channel's hybrid resource is registered
                    // with DoraemonSDK. The method then returns, so the path log below is skipped.
                    DoraemonSDK.getInstance().registerResource(context, new HJKitResource(AccountManager.getInstance().getLoginChannel(), HJKitResourceType.HYBRID));
                    return;
                } else {
                    // entryKey picks a page relative to the package base. A missing or empty entry
                    // falls back to the main page (online) or the main page path (local).
                    String tempPath = hjKitHybridPackageConfig.getEntries().get(entryKey);
                    // The online branch is taken only when the package must be online and has no
                    // local main page. A must-online package that does have a local main page
                    // still opens locally. Online paths are the base online URL plus the entry,
                    // e.g. base "B/" and entry "p.html" give "B/p.html".
                    if (resourceModel.isMustOnline() && TextUtils.isEmpty(resourceModel.getMainPagePath())) {
                        // Only this online branch closes the current browser window before
                        // starting the new one.
                        WebBrowserManager.getInstance().closeWindow();
                        if (TextUtils.isEmpty(tempPath)) {
                            path = resourceModel.getMainOnlineUrl();
                        } else {
                            path = resourceModel.getBaseOnlineUrl() + tempPath;
                        }

                        if (!isX5Enable) {
                            HJWebBrowserSDK.getInstance().start(context, path, new AccountJsBridge(), webBrowserOptions);
                        } else {
                            X5HJWebBrowserSDK.getInstance().start(context, path, new X5AccountJsBridge(), x5WebBrowserOptions);
                        }
                    } else {
                        // Local paths are the base local path with the entry appended, so the base
                        // must already end with its separator.
                        if (TextUtils.isEmpty(tempPath)) {
                            path = resourceModel.getMainPagePath();
                        } else {
                            path = resourceModel.getBaseLocalPath() + tempPath;
                        }
                        if (!isX5Enable) {
                            HJWebBrowserSDK.getInstance().start(context, path, new AccountJsBridge(), webBrowserOptions);
                        } else {
                            X5HJWebBrowserSDK.getInstance().start(context, path, new X5AccountJsBridge(), x5WebBrowserOptions);
                        }
                    }
                }
                // Logs the path chosen in either package-config branch; the fixed-page branch has
                // already returned and is not logged.
                Logger.log("load web browser path:" + path);
            }
        });
    }

    /**
     * 打开登录页面
     *
     * @param context Context
     */
    @Deprecated
    public static void resetAndOpen(Context context) {
        // clear pending callback
        AccountManager.getInstance().clearPendingCallback();
        // Drops any pending callback left by openWithSettings or openLoginPageWithOptions before
        // opening the default entry.
        BrowserLauncher.openDefaultPage(context);
    }

    /**
     * Stores config as AccountManager's pending callback, then opens the default entry. The page's
     * visual options still come from AccountSdk's config, read in openBrowserPage, not from this
     * argument.
     */
    public static void openWithSettings(Context context, LoginConfig config) {
        AccountManager.getInstance().setPendingCallback(config);
        BrowserLauncher.openDefaultPage(context);
    }

    @Deprecated
    public static void openLoginPageFullScreen(Context context, boolean isSupportFullScreen) {
        // The flag is ignored; this behaves exactly like resetAndOpen.
        BrowserLauncher.resetAndOpen(context);
    }

    @Deprecated
    public static void openLoginPagePassback(Context context, boolean passbackAfterLogin, boolean isMapping) {
        // Both flags are ignored; this behaves exactly like resetAndOpen.
        BrowserLauncher.resetAndOpen(context);
    }

    @Deprecated
    public static void openTrialLoginPage(Context context, boolean isTrial, boolean isSave, boolean isForceFinish, boolean

            bottomCloseButton) {
        // All four flags are ignored; this behaves exactly like resetAndOpen.
        BrowserLauncher.resetAndOpen(context);
    }

    @Deprecated
    public static void openLoginPageWithOptions(Context context, boolean isRegisterSkipInterest, boolean isTrial, boolean

            isForceFinish,
                         boolean bottomCloseButton) {
        // Unlike the other deprecated wrappers, this builds a LoginConfig from its flags and sets
        // it as the pending callback instead of clearing it.
        LoginConfig loginConfig = new LoginConfig.Builder().setTrial(isTrial)
                .setSavePassword(isForceFinish)
                .setShowCloseButton(bottomCloseButton).setRegisterSkipInterest(isRegisterSkipInterest).build();
        AccountManager.getInstance().setPendingCallback(loginConfig);
        BrowserLauncher.openDefaultPage(context);
    }
}
