package com.quavivik.browser;

import com.tencent.smtt.sdk.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The X5 browser's instance registry: the base registry's per-tag maps plus the open WebViews,
 * by tag (for notifyJS / loadUrl) and as a set (for broadcastToJS).
 */
public class X5WebBrowserInstanceManager extends BaseWebBrowserInstanceManager {

    private static final X5WebBrowserInstanceManager sInstance = new X5WebBrowserInstanceManager();

    private final HashMap<String, WebView> mWebViewHashMap = new HashMap<>();
    private final Set<WebView> mWebViewHashSet = Collections.synchronizedSet(new LinkedHashSet<WebView>());

    public static X5WebBrowserInstanceManager getInstance() {
        return sInstance;
    }

    public synchronized WebView getWebView(String tag) {
        return tag == null ? null : mWebViewHashMap.get(tag);
    }

    public synchronized void putWebView(String tag, WebView webView) {
        if (tag != null && webView != null) {
            mWebViewHashMap.put(tag, webView);
        }
    }

    public synchronized void removeWebView(String tag) {
        if (tag != null) {
            mWebViewHashMap.remove(tag);
        }
    }

    public void addWebViewToSet(WebView webView) {
        if (webView != null) {
            mWebViewHashSet.add(webView);
        }
    }

    public void removeWebViewFromSet(WebView webView) {
        mWebViewHashSet.remove(webView);
    }

    public Set<WebView> getWebViewHashSet() {
        synchronized (mWebViewHashSet) {
            return new LinkedHashSet<>(mWebViewHashSet);
        }
    }
}
