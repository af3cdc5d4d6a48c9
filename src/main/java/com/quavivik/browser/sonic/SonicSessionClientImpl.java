package com.quavivik.browser.sonic;

import android.webkit.WebView;

import com.quavivik.browser.util.WebViewUtils;

/**
 * Page side of a Sonic session in the system-WebView browser.
 */
public class SonicSessionClientImpl extends EngineSonicSessionClient<WebView> {

    @Override
    protected void loadUrl(String url, boolean withUserHeaders) {
        if (withUserHeaders) {
            WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        } else {
            mWebView.loadUrl(url);
        }
    }
}
