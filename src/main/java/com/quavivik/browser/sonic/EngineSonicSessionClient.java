package com.quavivik.browser.sonic;

import android.content.Context;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Page side of a Sonic session in a browser whose WebView is W: once ready, loads the session's url
 * into the bound WebView (with the user headers unless the page skips the account).
 */
public abstract class EngineSonicSessionClient<W> extends SonicSessionClient {

    protected Context mContext;
    private boolean mIsSkipAccountLogin;
    protected W mWebView;

    public void bindWebView(Context context, boolean isSkipAccountLogin, W webView) {
        mContext = context;
        mIsSkipAccountLogin = isSkipAccountLogin;
        mWebView = webView;
    }

    public W getWebView() {
        return mWebView;
    }

    public void clientReady() {
        if (mWebView == null || getSession() == null) {
            return;
        }
        loadUrl(getSession().getUrl(), !mIsSkipAccountLogin);
    }

    protected abstract void loadUrl(String url, boolean withUserHeaders);
}
