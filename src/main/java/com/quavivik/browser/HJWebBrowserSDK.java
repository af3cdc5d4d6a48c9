package com.quavivik.browser;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import android.webkit.WebView;

import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.sdk.jsbridge.auth.AuthManager;
import js.bridge.auth.AuthProvider;
import i.l.image.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;
import java.util.Set;

/**
 * 系统WebView内核WebBrowser SDK (the twin of X5HJWebBrowserSDK)
 *
 */

public class HJWebBrowserSDK extends BaseHJWebBrowserSDK {

    /**
     * 单例对象
     */
    private static volatile HJWebBrowserSDK sInstance;
    /**
     * 初始化SDK时传入的配置
     */
    private WebBrowserOptions mWebBrowserOptions;
    /**
     * 打开webbrowser时,传过来的参数值
     */
    private WebBrowserOptions mLastWebBrowserOptions;
    /**
     * 按下硬件返回键的回调callback
     */
    private BackPressedCallback mBackPressedCallback = new BackPressedCallback() {
        // The default back handler never intercepts, so the hardware back key keeps its normal
        // behaviour until setBackPressedCallback replaces it.
        @Override
        public boolean onBackPressed(WebView webview, Context context) {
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
    public static HJWebBrowserSDK getInstance() {
        // Double-checked locking: the outer check skips the lock once set, and the volatile field
        // keeps other threads from seeing a half-built instance.
        if (sInstance == null) {
            synchronized (HJWebBrowserSDK.class) {
                if (sInstance == null) {
                    sInstance = new HJWebBrowserSDK();
                }
            }
        }

        return sInstance;
    }

    /**
     * 构造函数
     */
    public HJWebBrowserSDK() {
        // 初始化WebBrowserOptions
        mWebBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder()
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

    /**
     * The argument is sent as the JS method name with empty params to every registered WebView.
     */
    public void broadcastToJS(String methodName) {
        broadcastToJS(methodName, "");
    }

    /**
     * 获取ActionBar配置选项
     *
     * @return ActionBar配置项
     */
    public ActionBarOptions getActionBarOptions() {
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

    /**
     * Reads the instance manager's last options, not mLastWebBrowserOptions, so it matches
     * getLastWebBrowserOptions exactly.
     */
    public WebBrowserOptions getFragmentWebBrowserOptions() {
        return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
    }

    public WebBrowserOptions getLastWebBrowserOptions() {
        return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getLastWebBrowserOptions();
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
    public WebBrowserOptions getWebBrowserOptions() {
        return mWebBrowserOptions;
    }

    /**
     * 获取WebView的回调函数
     *
     * @return 回调Callback
     */
    public WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    /**
     * 初始化SDK
     */
    public void init(Context context, WebBrowserOptions webBrowserOptions) {
        // The image loader is set up only once; later init calls skip it if the engine is already
        // initialized.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderHelper.initImageLoader(context);
        }

        // A null argument keeps the options built in the constructor.
        if (null != webBrowserOptions) {
            mWebBrowserOptions = webBrowserOptions;

            mLastWebBrowserOptions = webBrowserOptions;
        }

        if (getIsEnableSonic()) {
            createEngine(context);
        }

        // Must come after the options are replaced above, so the action bar options follow the
        // options passed to init.
        mActionBarOptions = mWebBrowserOptions.getActionBarOptions();

        configXUserDomain();

        // The token is fetched from AccountIntruder on every getUserToken call, so it reflects the
        // current login.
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

    /**
     * Always returns null; callers do not get the WebView back.
     */
    public WebView loadUrl(String tag, String url) {
        WebView webView = WebBrowserInstanceManager.getInstance().getWebView(tag);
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

    public void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        mBackPressedCallback = backPressedCallback;
    }

    /**
     * 设置webview的回调
     */
    public void setWebViewCallback(WebViewCallback x5WebViewCallback) {
        mWebViewCallback = x5WebViewCallback;
    }

    public void start(Context context, String url) {
        start(context, url, new WebBrowserJSEvent(), null);
    }

    /**
     * 广播消息给JS
     *
     * @param methodName JS回调方法
     * @param params     回调参数
     */
    public void broadcastToJS(String methodName, String params) {
        // Only WebViews that implement JsCallback receive the event; null entries are skipped.
        Set<WebView> webViewSet = WebBrowserInstanceManager.getInstance().getWebViewHashSet();
        for (WebView webView : webViewSet) {
            if (null != webView && webView instanceof JsCallback) {
                JsBridge.callJSFireEvent((JsCallback) webView, methodName, params);
            }
        }

    }

    public WebBrowserOptions getFragmentWebBrowserOptions(String tag) {
        return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
    }

    public WebBrowserOptions getWebBrowserOptions(String tag) {
        return (WebBrowserOptions) WebBrowserInstanceManager.getInstance().getWebBrowserOption(tag);
    }

    public void notifyJS(String tag, String methodName, String params) {
        // An empty tag cannot identify a WebView, so it is rejected before the lookup.
        if (TextUtils.isEmpty(tag)) {
            throw new IllegalArgumentException("tag can not be null or empty.");
        }

        WebView webView = WebBrowserInstanceManager.getInstance().getWebView(tag);
        // If no WebView is registered under the tag, or it does not implement JsCallback, nothing
        // is sent.
        if (null != webView && webView instanceof JsCallback) {
            JsBridge.callJSFireEvent((JsCallback) webView, methodName, params);
        }
    }

    public void start(Context context, String url, WebBrowserOptions webBrowserOptions) {
        start(context, url, new WebBrowserJSEvent(), webBrowserOptions);
    }

    public <T extends WebBrowserJSEvent> void start(Context context, String url, T jsEvent, WebBrowserOptions webBrowserOptions) {
        // With no options given, copies the global options and sets the tag to the url.
        if (null == webBrowserOptions) {
            webBrowserOptions = new WebBrowserOptions.WebBrowserOptionsBuilder(mWebBrowserOptions).setTag(url).build();
        }

        // Records the options used for this launch, whether passed in or built above.
        mLastWebBrowserOptions = webBrowserOptions;

        JSWebViewActivity.start(context, url, jsEvent, webBrowserOptions);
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
        boolean onBackPressed(WebView webview, Context context);
    }
}
