/*
 * Opens the browser page named "register". resetAndOpen first clears any pending login callback;
 * openWithSettings first stores the given LoginConfig as the pending callback in AccountManager.
 */
package account.register;

import android.content.Context;

import app.account.AccountManager;
import app.account.LoginConfig;
import hybrid.browser.BrowserLauncher;

@Deprecated
public class RegisterLauncher extends BrowserLauncher {
    public static final String PAGE_REGISTER = "register";

    @Deprecated
    public static void resetAndOpen(Context context) {
        AccountManager.getInstance().clearPendingCallback();
        openBrowserPage(context, PAGE_REGISTER);
    }

    public static void openWithSettings(Context context, LoginConfig config) {
        AccountManager.getInstance().setPendingCallback(config);
        openBrowserPage(context, PAGE_REGISTER);
    }

}
