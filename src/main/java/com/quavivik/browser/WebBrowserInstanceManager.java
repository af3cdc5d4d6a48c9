package com.quavivik.browser;

import android.webkit.WebView;

/**
 * The system-WebView browser's instance registry (EngineWebBrowserInstanceManager over its WebView).
 */
public class WebBrowserInstanceManager extends EngineWebBrowserInstanceManager<WebView> {

    private static final WebBrowserInstanceManager sInstance = new WebBrowserInstanceManager();

    public static WebBrowserInstanceManager getInstance() {
        return sInstance;
    }
}
