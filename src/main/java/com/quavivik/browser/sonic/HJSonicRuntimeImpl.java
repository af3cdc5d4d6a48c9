package com.quavivik.browser.sonic;

import android.content.Context;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Sonic runtime of the system-WebView browser.
 */
public class HJSonicRuntimeImpl extends SonicRuntime {

    private final WebView mWebView;

    public HJSonicRuntimeImpl(Context context) {
        this(context, null);
    }

    public HJSonicRuntimeImpl(Context context, WebView webView) {
        super(context);
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
