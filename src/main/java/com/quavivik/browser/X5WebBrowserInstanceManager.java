package com.quavivik.browser;

import com.tencent.smtt.sdk.WebView;

/**
 * The X5 browser's instance registry (EngineWebBrowserInstanceManager over its WebView).
 */
public class X5WebBrowserInstanceManager extends EngineWebBrowserInstanceManager<WebView> {

    private static final X5WebBrowserInstanceManager sInstance = new X5WebBrowserInstanceManager();

    public static X5WebBrowserInstanceManager getInstance() {
        return sInstance;
    }
}
