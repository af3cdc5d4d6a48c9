package com.quavivik.browser;

import com.quavivik.browser.view.HJWebView;

/**
 * Lifecycle of a system-WebView browser page, handed on by the browser activity to the callback set in
 * the options (WebBrowserOptions.getWebBrowserLifeCycleCallback).
 */
public interface WebBrowserLifeCycleCallback extends EngineWebBrowserLifeCycleCallback<HJWebView> {

    /**
     * Empty implementations, for callbacks that need only some of the hooks.
     */
    abstract class SimpleWebBrowserLifeCycleCallback extends EngineWebBrowserLifeCycleCallback.Simple<HJWebView>
            implements WebBrowserLifeCycleCallback {
    }
}
