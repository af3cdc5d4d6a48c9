package com.quavivik.browser.view;

import com.quavivik.browser.BaseWebBrowserJSEvent;

import app.bridge.JsBridge;

/**
 * What the browser page and fragment ask of the layout that holds a WebView (W), whichever engine:
 * HJWebViewLayout (system WebView) and X5HJWebViewLayout (X5).
 */
public interface EngineWebViewLayout<W> {

    void start(String url, BaseWebBrowserJSEvent jsEvent);

    void clear();

    W getWebView();

    void onJSEventAdd(JsBridge jsEvent);

    void setBackgroundTransparent(boolean isTransparent);
}
