package com.quavivik.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.quavivik.browser.EngineWebBrowserLifeCycleCallback;
import com.quavivik.browser.EngineWebViewActivity;
import com.quavivik.browser.JSWebViewActivityListener;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.model.ShareInfo;
import com.quavivik.browser.model.ShareMiniProgramInfo;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.util.X5WebBrowserShareUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.bridge.JsBridge;

/**
 * The full-screen X5 browser page: an EngineWebViewActivity over an X5HJWebViewLayout.
 */
public class X5HJWebViewActivity extends EngineWebViewActivity<X5HJWebView, X5HJWebViewLayout, X5WebBrowserOptions>
        implements X5HJWebViewLayout.WebViewClientCallback {

    public static final int REQUEST_FILE_CHOOSER = 0x5801;

    /**
     * Told when a page opened through the legacy start calls is created and destroyed.
     */
    public static JSWebViewActivityListener sJSWebViewActivityListener;

    public X5HJWebViewActivity() {
        super(REQUEST_FILE_CHOOSER, X5WebBrowserInstanceManager.getInstance());
    }

    public static void start(Context context, String url, X5WebBrowserOptions webBrowserOptions) {
        X5HJWebViewActivity.<JsBridge>start(context, url, null, webBrowserOptions);
    }

    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, X5WebBrowserOptions webBrowserOptions) {
        startPage(context, X5HJWebViewActivity.class, X5WebBrowserInstanceManager.getInstance(), url, jsEvent, webBrowserOptions);
    }

    @Override
    protected X5WebBrowserOptions legacyOptions(boolean isShowActionBar, boolean isPassBack, boolean isSupportShare, String tag) {
        return new X5WebBrowserOptions.X5WebBrowserOptionsBuilder(X5HJWebBrowserSDK.getInstance().getWebBrowserOptions())
                .setIsShowActionBar(isShowActionBar).setIsPassBack(isPassBack).setIsShareDefaultMenu(isSupportShare)
                .setTag(tag).build();
    }

    @Override
    protected X5HJWebViewLayout createWebViewLayout(String key) {
        X5HJWebViewLayout layout = new X5HJWebViewLayout(this, key);
        layout.setWebViewClientCallback(this);
        return layout;
    }

    @Override
    protected EngineWebBrowserLifeCycleCallback<X5HJWebView> optionsLifeCycleCallback() {
        return mWebBrowserOptions.getWebBrowserLifeCycleCallback();
    }

    @Override
    protected JSWebViewActivityListener activityListener() {
        return sJSWebViewActivityListener;
    }

    @Override
    protected void share(Activity activity, ShareInfo info, String callbackName) {
        X5WebBrowserShareUtils.share(activity, mWebViewLayout.getWebView(), info, JS_SHARE_SOURCE, callbackName,
                (BaseWebBrowserOptions) mWebBrowserOptions);
    }

    @Override
    protected void share(Activity activity, ShareMiniProgramInfo info, String callbackName) {
        X5WebBrowserShareUtils.share(activity, mWebViewLayout.getWebView(), info, JS_SHARE_SOURCE, callbackName, mWebBrowserOptions);
    }

    @Override
    protected String getWebViewUrl() {
        return mWebViewLayout.getWebView().getUrl();
    }

    @Override
    public void onBackPressed() {
        mWebViewLayout.back(null);
    }

    // X5HJWebViewLayout.WebViewClientCallback: X5's ValueCallback is a platform ValueCallback

    @Override
    public void onReceivedTitle(WebView view, String title) {
        onPageTitle(title);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg) {
        super.openFileChooser(uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        super.openFileChooser(uploadMsg, acceptType);
    }

    @Override
    public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
        super.openFileChooser(uploadMsg, acceptType, capture);
    }

    @Override
    public boolean openFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
        return openFilesChooser(filePathCallback, fileChooserParams == null ? null : fileChooserParams.getAcceptTypes());
    }
}
