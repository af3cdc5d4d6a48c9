package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.util.WebBrowserShareUtils;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.view.HJWebViewLayout;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.bridge.JsBridge;

/**
 * The full-screen system-WebView browser page (the twin of X5HJWebViewActivity): an
 * EngineWebViewActivity over an HJWebViewLayout.
 */
public class JSWebViewActivity extends EngineWebViewActivity<HJWebView, HJWebViewLayout, WebBrowserOptions>
        implements HJWebViewLayout.WebViewClientCallback {

    public static final int REQUEST_FILE_CHOOSER = 0x5802;

    public JSWebViewActivity() {
        super(REQUEST_FILE_CHOOSER, WebBrowserInstanceManager.getInstance());
    }

    public static void start(Context context, String url, WebBrowserOptions webBrowserOptions) {
        JSWebViewActivity.<JsBridge>start(context, url, null, webBrowserOptions);
    }

    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, WebBrowserOptions webBrowserOptions) {
        startPage(context, JSWebViewActivity.class, WebBrowserInstanceManager.getInstance(), url, jsEvent, webBrowserOptions);
    }

    @Override
    protected WebBrowserOptions legacyOptions(boolean isShowActionBar, boolean isPassBack, boolean isSupportShare, String tag) {
        return new WebBrowserOptions.WebBrowserOptionsBuilder(HJWebBrowserSDK.getInstance().getWebBrowserOptions())
                .setIsShowActionBar(isShowActionBar).setIsPassBack(isPassBack).setIsShareDefaultMenu(isSupportShare)
                .setTag(tag).build();
    }

    @Override
    protected HJWebViewLayout createWebViewLayout(String key) {
        HJWebViewLayout layout = new HJWebViewLayout(this, key);
        layout.setWebViewClientCallback(this);
        return layout;
    }

    @Override
    protected EngineWebBrowserLifeCycleCallback<HJWebView> optionsLifeCycleCallback() {
        return mWebBrowserOptions.getWebBrowserLifeCycleCallback();
    }

    @Override
    protected void share(Activity activity, ShareInfo info, String callbackName) {
        WebBrowserShareUtils.share(activity, mWebViewLayout.getWebView(), info, JS_SHARE_SOURCE, callbackName, mWebBrowserOptions);
    }

    @Override
    protected void share(Activity activity, ShareMiniProgramInfo info, String callbackName) {
        WebBrowserShareUtils.share(activity, mWebViewLayout.getWebView(), info, JS_SHARE_SOURCE, callbackName, mWebBrowserOptions);
    }

    @Override
    protected String getWebViewUrl() {
        return mWebViewLayout.getWebView().getUrl();
    }

    @Override
    public void onBackPressed() {
        mWebViewLayout.back(null);
    }

    // HJWebViewLayout.WebViewClientCallback (the ValueCallback file choosers are the base's)

    @Override
    public void onReceivedTitle(WebView view, String title) {
        onPageTitle(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
        return openFilesChooser(filePathCallback, fileChooserParams == null ? null : fileChooserParams.getAcceptTypes());
    }
}
