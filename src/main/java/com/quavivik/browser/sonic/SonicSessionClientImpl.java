package com.quavivik.browser.sonic;

import android.content.Context;
import android.webkit.WebView;

import com.quavivik.browser.util.WebViewUtils;
import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Page side of a Sonic session in the system-WebView browser.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private Context mContext;
    private boolean mIsSkipAccountLogin;
    private WebView mWebView;

    public void bindWebView(Context context, boolean isSkipAccountLogin, WebView webView) {
        mContext = context;
        mIsSkipAccountLogin = isSkipAccountLogin;
        mWebView = webView;
    }

    public void clientReady() {
        if (mWebView == null || getSession() == null) {
            return;
        }
        String url = getSession().getUrl();
        if (mIsSkipAccountLogin) {
            mWebView.loadUrl(url);
        } else {
            WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url);
        }
    }
}
