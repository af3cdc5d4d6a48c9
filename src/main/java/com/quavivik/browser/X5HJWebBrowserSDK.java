/*
 * Process-wide entry point for an X5-based web browser. A lazily created singleton holds the
 * default X5WebBrowserOptions and the callbacks. init prepares the image loader, the X5 preload
 * service, the engine made by createEngine when getIsEnableSonic is true, and the auth provider.
 * start opens the page activity with either the caller's options or a copy of the defaults. Open
 * WebViews are not kept here: tag lookups, broadcasts and last-options reads all go through
 * X5WebBrowserInstanceManager. start copies mWebBrowserOptions at call time, so init has to run
 * first if custom defaults are wanted.
 */
package com.quavivik.browser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.service.PreLoadX5Service;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.sdk.jsbridge.auth.AuthManager;
import js.bridge.auth.AuthProvider;
import i.l.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.Set;

/**
 * Tencent X5内核WebBrowser SDK
 *
 */

public class X5HJWebBrowserSDK extends BaseHJWebBrowserSDK {

    /**
     * 单例对象
     */
    private static volatile X5HJWebBrowserSDK sInstance;
    /**
     * 初始化SDK时传入的配置
     */
    private X5WebBrowserOptions mWebBrowserOptions;
    /**
     * 打开webbrowser时,传过来的参数值
     */
    private X5WebBrowserOptions mLastWebBrowserOptions;
    /**
     * 按下硬件返回键的回调callback
     */
    private BackPressedCallback mBackPressedCallback = new BackPressedCallback() {
        // Default handler that never intercepts. Returning false means the back key press is not
        // consumed, per the BackPressedCallback contract below. The constructor puts this instance
        // into the default options.
        @Override
        public boolean onBackPressed(WebView webview) {
            return false;
        }
    };
    /**
     * webview的callback
     */
    private WebViewCallback mWebViewCallback = null;

    /**
     * 构建SDK接口实例
     *
     * @return SDK接口对象
     */
    public static X5HJWebBrowserSDK getInstance() {
        // Double-checked locking. The unsynchronized check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from each
        // building one. volatile makes the fully built object visible to other threads. The
        // constructor is public, so any instance made with new is separate from this one.
        if (sInstance == null) {
            synchronized (X5HJWebBrowserSDK.class) {
                if (sInstance == null) {
                    sInstance = new X5HJWebBrowserSDK();
                }
            }
        }

        return sInstance;
    }

    /**
     * 构造函数
     */
    public X5HJWebBrowserSDK() {
        // 初始化WebBrowserOptions
        mWebBrowserOptions = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setWebViewCallback(mWebViewCallback)
                .setBackPressedCallback(mBackPressedCallback)
                .setWebBrowserTitle("")
                .setIsPassBack(false)
                .setIsShareDefaultMenu(true)
                .setIsShowActionBar(true)
                .setIsShowLoadingProgressBar(true)
                .setActionBarOptions(mActionBarOptions)
                .setStatusBarColor(-1)
                .setShareCallback(mShareCallback)
                .setResponseShareCallback(mResponseShareCallback)
                .setMiniProgramShareCallback(mMiniProgramShareCallback)
                .build();
    }

    public void broadcastToJS(String methodName) {
        broadcastToJS(methodName, "");
    }

    /**
     * 获取ActionBar配置选项
     *
     * @return ActionBar配置项
     */
    public ActionBarOptions getActionBarOptions() {
        // Field inherited from the base class. init replaces it with the action bar options from
        // the current defaults.
        return mActionBarOptions;
    }

    /**
     * 获取按下硬件返回按键的回调
     *
     * @return 回调Callback
     */
    public BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public X5WebBrowserOptions getFragmentWebBrowserOptions() {
        // Reads the manager's last options, not the mLastWebBrowserOptions field that init and
        // start write. The cast throws ClassCastException if the manager holds a different options
        // type.
        return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
    }

    public X5WebBrowserOptions getLastWebBrowserOptions() {
        // Same source and cast as getFragmentWebBrowserOptions().
        return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
    }

    /**
     * 获取语言
     *
     * @return 语言
     */
    public Locale getLocale() {
        return mLocale;
    }

    public ResponseShareCallback getResponseShareCallback() {
        return mResponseShareCallback;
    }

    public ShareCallback getShareCallback() {
        return mShareCallback;
    }

    /**
     * 获取WebBrowser显示过程中的配置
     *
     * @return 配置Options
     */
    public X5WebBrowserOptions getWebBrowserOptions() {
        // Holds the constructor's defaults until init receives non-null options. start copies
        // these when it is called without options.
        return mWebBrowserOptions;
    }

    /**
     * 获取WebView的回调函数
     *
     * @return 回调Callback
     */
    public WebViewCallback getWebViewCallback() {
        // Null until setWebViewCallback runs. The constructor reads the field before any setter
        // can run, so the default options built there carry a null WebViewCallback.
        return mWebViewCallback;
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, X5WebBrowserOptions webBrowserOptions) {
        // Initializes the shared ImageLoader only if it is not yet initialized, so repeated init
        // calls do not run ImageLoaderHelper again.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.initImageLoader(context);
        }

        // Null options keep the current defaults. Otherwise the given options become both the
        // defaults for later start calls and the last-used options.
        if (null != webBrowserOptions) {
            mWebBrowserOptions = webBrowserOptions;

            mLastWebBrowserOptions = webBrowserOptions;
        }

        //启动预加载X5内核的Service
        try {
            // Anything thrown while starting the preload service is printed and swallowed, so the
            // rest of init still runs.
            Intent intent = new Intent(context, PreLoadX5Service.class);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (getIsEnableSonic()) {
            createEngine(context);
        }

        // Read after the null check. With null options it takes the action bar settings from
        // whatever mWebBrowserOptions already holds.
        mActionBarOptions = mWebBrowserOptions.getActionBarOptions();

        configXUserDomain();

        // The provider is queried on demand. Each getUserToken call reads the current token from
        // AccountIntruder instead of capturing it during init, so later token changes are seen.
        AuthManager.getInstance().setAuthProvider(new AuthProvider() {
            @Override
            public String getUserToken() {
                return AccountIntruder.getInstance().getUserToken();
            }

            @Override
            public String getUploadAppKey() {
                return "YOUR_UPLOAD_APP_KEY";
            }
        });
    }

    public WebView loadUrl(String tag, String url) {
        // If no WebView is registered under tag, nothing is loaded.
        WebView webView = X5WebBrowserInstanceManager.getInstance().getWebView(tag);
        if (null != webView) {
            webView.loadUrl(url);
        }

        return null;
    }

    /**
     * An empty tag makes notifyJS throw IllegalArgumentException.
     */
    public void notifyJS(String tag, String methodName) {
        notifyJS(tag, methodName, "");
    }

    /**
     * Only replaces this field. The default options built in the constructor keep the callback
     * captured there, so getBackPressedCallback and getWebBrowserOptions().getBackPressedCallback
     * can differ after this call.
     */
    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        mBackPressedCallback = backPressedCallback;
    }

    public void setForceSysWebView() {
        QbSdk.forceSysWebView();
    }

    /**
     * 设置webview的回调
     */
    public void setWebViewCallback(WebViewCallback x5WebViewCallback) {
        mWebViewCallback = x5WebViewCallback;
    }

    public void start(Context context, String url) {
        // Passes a fresh X5WebBrowserJSEvent and null options, so the four-argument start builds
        // its options from the current defaults.
        start(context, url, new X5WebBrowserJSEvent(), null);
    }

    public void x5Preload(Context context, String url) {
    }

    /**
     * 广播消息给JS
     *
     * @param methodName JS回调方法
     * @param params     回调参数
     */
    public void broadcastToJS(String methodName, String params) {
        // Walks every WebView the manager tracks. Null entries and views that do not implement
        // JsCallback are skipped, so a view without the bridge gets no event and causes no error.
        Set<WebView> webViewSet = X5WebBrowserInstanceManager.getInstance().getWebViewHashSet();
        for (WebView webView : webViewSet) {
            if (null != webView && webView instanceof JsCallback) {
                JsBridge.callJSFireEvent((JsCallback) webView, methodName, params);
            }
        }

    }

    /**
     * Per-tag lookup in the manager. When start runs without options, it sets the tag to the url.
     */
    public X5WebBrowserOptions getFragmentWebBrowserOptions(String tag) {
        return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
    }

    public X5WebBrowserOptions getWebBrowserOptions(String tag) {
        return (X5WebBrowserOptions) X5WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
    }

    public void notifyJS(String tag, String methodName, String params) {
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag can not be null or empty.");
        }

        // If no view is registered under tag, or the view lacks JsCallback, the event is dropped
        // without error.
        WebView webView = X5WebBrowserInstanceManager.getInstance().getWebView(tag);
        if (null != webView && webView instanceof JsCallback) {
            JsBridge.callJSFireEvent((JsCallback) webView, methodName, params);
        }
    }

    public void start(Context context, String url, X5WebBrowserOptions webBrowserOptions) {
        start(context, url, new X5WebBrowserJSEvent(), webBrowserOptions);
    }

    public <T extends X5WebBrowserJSEvent> void start(Context context, String url, T jsEvent, X5WebBrowserOptions webBrowserOptions) {
        // With no caller options, a new set is copied field by field from mWebBrowserOptions and
        // tagged with the url. The WebViewCallback, BackPressedCallback and share callbacks are
        // not passed to this builder. Options supplied by the caller are used as given, and their
        // tag is left untouched.
        if (null == webBrowserOptions) {
            webBrowserOptions = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                    .setWebBrowserLifeCycleCallback(mWebBrowserOptions.getWebBrowserLifeCycleCallback())
                    .setWebBrowserTitle(mWebBrowserOptions.getWebBrowserTitle())
                    .setIsPassBack(mWebBrowserOptions.isPassBack())
                    .setIsShareDefaultMenu(mWebBrowserOptions.isShowShareMenu())
                    .setIsShowActionBar(mWebBrowserOptions.isShowActionBar())
                    .setActionBarOptions(mWebBrowserOptions.getActionBarOptions())
                    .setIsShowLoadingProgressBar(mWebBrowserOptions.isShowLoadingProgressBar())
                    .setActionBarIconOptions(mWebBrowserOptions.getActionBarIconOptions())
                    .setStatusBarColor(mWebBrowserOptions.getStatusBarColor())
                    .setStatusBarDarkMode(mWebBrowserOptions.isSetStatusBarDarkMode())
                    .setNavigationBarColor(mWebBrowserOptions.getNavigationBarColor())
                    .setNavigationBarDarkMode(mWebBrowserOptions.isSetNavigationBarDarkMode())
                    .setIsSkipAccountLogin(mWebBrowserOptions.isSkipAccountLogin())
                    .setSource(mWebBrowserOptions.getSource())
                    .setLoadFailRetryButtonTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor())
                    .setLoadFailRetryButtonText(mWebBrowserOptions.getLoadFailRetryButtonText())
                    .setLoadingText(mWebBrowserOptions.getLoadingText())
                    .setLoadFailRetryButtonImageResourceID(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID())
                    .setLoadFailImageResourceID(mWebBrowserOptions.getLoadFailImageResourceID())
                    .setLoadFailText(mWebBrowserOptions.getLoadFailText())
                    .setLoadingImageResourceID(mWebBrowserOptions.getLoadingImageResourceID())
                    .setLoadingTextColor(mWebBrowserOptions.getLoadingTextColor())
                    .setLoadingTextSize(mWebBrowserOptions.getLoadingTextSize())
                    .setLoadFailTextColor(mWebBrowserOptions.getLoadFailTextColor())
                    .setLoadFailTextSize(mWebBrowserOptions.getLoadFailTextSize())
                    .setLoadFailRetryButtonTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize())
                    .setTag(url)
                    .setSupportLongPress(mWebBrowserOptions.isSupportLongPress())
                    .setIsShowLoadingPage(mWebBrowserOptions.isShowLoadingPage())
                    .setIsEnableWebViewDebugable(mWebBrowserOptions.isEnableWebViewDebugable())
                    .build();
        }

        // Recorded before launching, so the field names the options of the most recent start. The
        // activity receives this same object.
        mLastWebBrowserOptions = webBrowserOptions;

        X5JSWebViewActivity.start(context, url, jsEvent, webBrowserOptions);
    }

    /**
     * 扩展接口，自定义WebViewClient的回调函数
     */
    public interface WebViewCallback {
        /**
         * 重写shouldOverrideUrlLoading，用于覆盖所有工程中的跳转，该接口为全局有效。
         *
         * @return true时，代表拦截处理；false时，代表不拦截，继续执行下一步action。
         */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    /**
     * 扩展接口，自定义BackPressedCallback的回调函数
     */
    public interface BackPressedCallback {
        /**
         * 该接口作用于所有WebBrowser
         * @param webview 当前的activity所使用的WebView
         * @return true 代表拦截硬件返回键事件，false代表不拦截
         */
        boolean onBackPressed(WebView webview);
    }
}
