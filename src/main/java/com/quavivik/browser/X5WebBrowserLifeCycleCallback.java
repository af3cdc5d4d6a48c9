package com.quavivik.browser;

import com.quavivik.browser.view.X5HJWebView;

/**
 * Lifecycle of an X5 browser page, handed on by the browser activity to the callback set in
 * the options (X5WebBrowserOptions.getWebBrowserLifeCycleCallback).
 */
public interface X5WebBrowserLifeCycleCallback extends EngineWebBrowserLifeCycleCallback<X5HJWebView> {

    /**
     * Empty implementations, for callbacks that need only some of the hooks.
     */
    abstract class SimpleWebBrowserLifeCycleCallback extends EngineWebBrowserLifeCycleCallback.Simple<X5HJWebView>
            implements X5WebBrowserLifeCycleCallback {
    }
}
