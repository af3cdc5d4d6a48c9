package com.quavivik.browser;

import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The system-WebView browser's instance registry: the base registry's per-tag maps plus the open WebViews,
 * by tag (for notifyJS / loadUrl) and as a set (for broadcastToJS).
 */
public class WebBrowserInstanceManager extends BaseWebBrowserInstanceManager {

    private static final WebBrowserInstanceManager sInstance = new WebBrowserInstanceManager();

    private final HashMap<String, WebView> mWebViewHashMap = new HashMap<>();
    private final Set<WebView> mWebViewHashSet = Collections.synchronizedSet(new LinkedHashSet<WebView>());

    public static WebBrowserInstanceManager getInstance() {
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
