package com.quavivik.browser.sonic;

import android.content.Context;

import com.quavivik.browser.util.X5WebViewUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Page side of a Sonic session in the X5 browser: once ready, loads the session's url into the
 * bound WebView (with the user headers unless the page skips the account).
 */
public class X5SonicSessionClientImpl extends SonicSessionClient {

    private Context mContext;
    private boolean mIsSkipAccountLogin;
    private WebView mWebView;

    public void bindWebView(Context context, boolean isSkipAccountLogin, WebView webView) {
        mContext = context;
        mIsSkipAccountLogin = isSkipAccountLogin;
        mWebView = webView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    public void clientReady() {
        if (mWebView == null || getSession() == null) {
            return;
        }
        String url = getSession().getUrl();
        if (mIsSkipAccountLogin) {
            mWebView.loadUrl(url);
        } else {
            X5WebViewUtils.loadUrlWithHeaders(mContext, mWebView, url, null);
        }
    }
}
