package com.quavivik.browser.sonic;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicRuntime;

/**
 * Sonic runtime of the X5 browser: the app context and the X5 WebView the engine was made for.
 */
public class X5SonicRuntimeImpl extends SonicRuntime {

    private final WebView mWebView;

    public X5SonicRuntimeImpl(Context context, WebView webView) {
        super(context);
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }
}
