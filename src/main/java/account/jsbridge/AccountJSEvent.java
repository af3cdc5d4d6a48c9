/*
 * Hands the web browser bridge its processors for hiding and showing the action bar and the
 * loading view, for switching the background between transparent and opaque, for the service
 * environment, and for getTracetNoProcessor. Every override makes the same choice: when
 * AccountSdk's config reports isX5Enable as true it builds the X5-prefixed processor, otherwise
 * the plain one. The flag is read again on each call and each call builds a new processor, so a
 * config change takes effect on the next request and no processor object is shared between calls.
 */
package account.jsbridge;

import com.quavivik.browser.AbsWebBrowserJSEvent;
import com.quavivik.browser.processor.BaseHideActionBarDataProcessor;
import com.quavivik.browser.processor.BaseHideLoadingDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.BaseSetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.BaseShowActionBarDataProcessor;
import com.quavivik.browser.processor.BaseShowLoadingDataProcessor;
import com.quavivik.browser.processor.HNFPProcessor;
import com.quavivik.browser.processor.HideActionBarDataProcessor;
import com.quavivik.browser.processor.HideLoadingDataProcessor;
import com.quavivik.browser.processor.ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.ShowActionBarDataProcessor;
import com.quavivik.browser.processor.ShowLoadingDataProcessor;
import com.quavivik.browser.processor.X5HNFPProcessor;
import com.quavivik.browser.processor.X5HideActionBarDataProcessor;
import com.quavivik.browser.processor.X5HideLoadingDataProcessor;
import com.quavivik.browser.processor.X5ServiceEnvironmentDataProcessor;
import com.quavivik.browser.processor.X5SetBackgroundNotTransparentDataProcessor;
import com.quavivik.browser.processor.X5SetBackgroundTransparentDataProcessor;
import com.quavivik.browser.processor.X5ShowActionBarDataProcessor;
import com.quavivik.browser.processor.X5ShowLoadingDataProcessor;

import app.account.AccountSdk;
import app.util.Logger;
import app.jsbridge.handlers.JsHandler;

/**
 * The overrides keep no state of their own; their only input is
 * AccountSdk.getInstance().getConfig(), which has to be available whenever a processor is
 * requested.
 */
public class AccountJSEvent extends AbsWebBrowserJSEvent {
    @Override
    public BaseHideActionBarDataProcessor getHideActionBarDataProcessor() {
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        // The log line records which branch follows; for example "AccountOption -- X5Enable: true"
        // is written just before an X5HideActionBarDataProcessor is returned.
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5HideActionBarDataProcessor();
        }
        return new HideActionBarDataProcessor();
    }

    @Override
    public BaseHideLoadingDataProcessor getHideLoadingDataProcessor() {
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5HideLoadingDataProcessor();
        }
        return new HideLoadingDataProcessor();
    }

    @Override
    public JsHandler getServiceEnvironmentDataProcessor() {
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5ServiceEnvironmentDataProcessor();
        }
        return new ServiceEnvironmentDataProcessor();
    }

    @Override
    public BaseSetBackgroundNotTransparentDataProcessor getSetBackgroundNotTransparentDataProcessor() {
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5SetBackgroundNotTransparentDataProcessor();
        }
        return new SetBackgroundNotTransparentDataProcessor();
    }

    @Override
    public BaseSetBackgroundTransparentDataProcessor getSetBackgroundTransparentDataProcessor() {
        // The transparent and not-transparent background processors are each chosen from a
        // separate read of the flag, so the two match only if the config does not change between
        // the two calls.
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5SetBackgroundTransparentDataProcessor();
        }
        return new SetBackgroundTransparentDataProcessor();
    }

    @Override
    public BaseShowActionBarDataProcessor getShowActionBarDataProcessor() {
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5ShowActionBarDataProcessor();
        }
        return new ShowActionBarDataProcessor();
    }

    @Override
    public BaseShowLoadingDataProcessor getShowLoadingDataProcessor() {
        boolean isX5Open = AccountSdk.getInstance().getConfig().isX5Enable();
        Logger.debug( "AccountOption -- X5Enable: " + isX5Open);
        if (isX5Open) {
            return new X5ShowLoadingDataProcessor();
        }
        return new ShowLoadingDataProcessor();
    }

    @Override
    public JsHandler getTracetNoProcessor() {
        // Makes the same flag choice between X5HNFPProcessor and HNFPProcessor, but skips the
        // debug log that the other seven getters write.
        if (AccountSdk.getInstance().getConfig().isX5Enable()) {
            return new X5HNFPProcessor();
        }
        return new HNFPProcessor();
    }
}
