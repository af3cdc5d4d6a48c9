package com.quavivik.browser;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The instance registry of one browser engine: the base registry's per-tag maps plus the open
 * WebViews of that engine (W), by tag (for notifyJS / loadUrl) and as a set (for broadcastToJS).
 */
public abstract class EngineWebBrowserInstanceManager<W> extends BaseWebBrowserInstanceManager {

    private final HashMap<String, W> mWebViewHashMap = new HashMap<>();
    private final Set<W> mWebViewHashSet = Collections.synchronizedSet(new LinkedHashSet<W>());

    public synchronized W getWebView(String tag) {
        return tag == null ? null : mWebViewHashMap.get(tag);
    }

    public synchronized void putWebView(String tag, W webView) {
        if (tag != null && webView != null) {
            mWebViewHashMap.put(tag, webView);
        }
    }

    public synchronized void removeWebView(String tag) {
        if (tag != null) {
            mWebViewHashMap.remove(tag);
        }
    }

    public void addWebViewToSet(W webView) {
        if (webView != null) {
            mWebViewHashSet.add(webView);
        }
    }

    public void removeWebViewFromSet(W webView) {
        mWebViewHashSet.remove(webView);
    }

    public Set<W> getWebViewHashSet() {
        synchronized (mWebViewHashSet) {
            return new LinkedHashSet<>(mWebViewHashSet);
        }
    }
}
