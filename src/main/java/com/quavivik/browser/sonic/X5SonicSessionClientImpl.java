package com.quavivik.browser.sonic;

import com.quavivik.browser.util.X5WebViewUtils;
import com.tencent.smtt.sdk.WebView;

/**
 * Page side of a Sonic session in the X5 browser.
 */
public class X5SonicSessionClientImpl extends EngineSonicSessionClient<WebView> {

    @Override
    protected void loadUrl(String url, boolean withUserHeaders) {
        if (withUserHeaders) {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url, null);
        } else {
            mWebView.loadUrl(url);
        }
    }
}
