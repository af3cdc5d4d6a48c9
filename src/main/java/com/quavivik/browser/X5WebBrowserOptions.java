/*
 * Holds the settings for an X5 web browser screen. It adds lifecycle, WebView and back-press
 * callbacks and an offline-support flag to the options inherited from BaseWebBrowserOptions.
 * Because the constructor is private, instances come from the nested builder: the no-arg builder
 * starts from defaults, its setters fill fields, and build() passes the builder to the
 * constructor, which copies them. getWebOptions repackages a subset of the settings into a new
 * X5WebOptions on each call. The builder's second constructor reads every getter of an existing
 * options object, so an instance can be turned back into a builder, changed and rebuilt.
 */
package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.option.X5WebOptions;

import java.util.Map;

/**
 * WebView配置可选项
 *
 */
public class X5WebBrowserOptions extends BaseWebBrowserOptions {

    /**
     * Assigned only in the private constructor and never changed afterwards, because this class
     * has no setter for it; it is null unless setWebBrowserLifeCycleCallback was called on the
     * builder.
     */
    private X5WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;
    /**
     * Fixed at build time like the lifecycle callback, and forwarded by getWebOptions into the
     * X5WebOptions it creates.
     */
    private X5HJWebBrowserSDK.WebViewCallback mWebViewCallback;
    /**
     * Fixed at build time and forwarded by getWebOptions; it stays null when the builder never
     * received a back-press callback.
     */
    private X5HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
    /**
     * The only field here with a public setter, so it can change after build; getWebOptions reads
     * it on every call, so a later change shows up in the next X5WebOptions built.
     */
    private boolean mIsSupportOffline;

    /**
     * 获取返回键响应
     *
     * @return 返回键响应
     */
    public X5HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        // Returns the builder's value unchanged, which is null if setBackPressedCallback was never
        // called, since the no-arg builder leaves it unset.
        return mBackPressedCallback;
    }

    /**
     * 获取WebView生命周期响应
     *
     * @return WebView生命周期响应
     */
    public X5WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    /**
     * 获取WebView配置
     *
     * @return WebView配置
     */
    public X5WebOptions getWebOptions() {
        // Builds a new X5WebOptions on every call from the current getter values; lifecycle
        // callback, title, share callbacks, bar colours and the load-fail texts are not carried
        // over. The close-button flag is the inverse of isShowActionBar: with the action bar shown
        // (true) it is false, and with it hidden (false) it is true. The cast requires build() to
        // return an X5WebOptions at runtime, otherwise a ClassCastException is thrown.
        return (X5WebOptions) new X5WebOptions.X5Builder()
                .setIsSupportOffline(isSupportOffline())
                .setBackPressedCallback(getBackPressedCallback())
                .setWebViewCallback(getWebViewCallback())
                .setTag(getTag())
                .setSource(getSource())
                .setDebugPanelVisible(isDebugPanelVisible())
                .setIsPassBack(isPassBack())
                .setIsShowLoadingProgressBar(isShowLoadingProgressBar())
                .setIsSkipAccountLogin(isSkipAccountLogin())
                .setJSEvent(getJSEvent())
                .setIsShowLoadingCloseButton(!isShowActionBar())
                .setIsTransparentBackground(isTransparentBackground())
                .setHeaders(getHeaders()).build();
    }

    /**
     * 获取WebView相关回调
     *
     * @return WebView相关回调
     */
    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        // Returns the callback given to the builder, or null if none was set.
        return mWebViewCallback;
    }

    /**
     * Defaults to false when the options come from the no-arg builder.
     */
    public boolean isSupportOffline() {
        return mIsSupportOffline;
    }

    /**
     * Changes the flag on an already built object; options rebuilt through the copy builder and
     * later getWebOptions calls both pick up the new value.
     */
    public void setIsSupportOffline(boolean isSupportOffline) {
        this.mIsSupportOffline = isSupportOffline;
    }

    /**
     * Reached only through build(); super(builder) runs first so the base class takes the shared
     * fields, then the four X5-specific fields are copied here.
     */
    private X5WebBrowserOptions(X5WebBrowserOptionsBuilder builder) {
        super(builder);

        // These four assignments must match the builder's own fields; a field added to the builder
        // but not copied here, and in the copy constructor, is lost on build or on rebuild.
        mWebBrowserLifeCycleCallback = builder.mNestedWebBrowserLifeCycleCallback;
        mWebViewCallback = builder.mNestedWebViewCallback;
        mBackPressedCallback = builder.mNestedBackPressedCallback;
        mIsSupportOffline = builder.mNestedIsSupportOffline;
    }

    /**
     * Each setter stores its argument and returns this so calls can be chained; nothing is
     * validated, so null, zero or negative values pass through unchanged. Most setters write
     * fields declared in the base builder, and this class declares only the four extra ones it
     * passes to the constructor.
     */
    public static class X5WebBrowserOptionsBuilder extends BaseWebBrowserOptionsBuilder {

        private X5WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;
        private X5HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
        private X5HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
        private boolean mNestedIsSupportOffline;


        /**
         * super() sets the base defaults first; the JS event assigned afterwards replaces whatever
         * the base builder set, so built options carry an X5WebBrowserJSEvent unless setJSEvent
         * overrides it. The three callbacks stay null.
         */
        public X5WebBrowserOptionsBuilder() {
            super();
            mNestedIsSupportOffline = false;
            mNestedJSEvent = new X5WebBrowserJSEvent();
        }

        /**
         * Each call makes a separate options object from the builder's current state, so one
         * builder can produce several instances.
         */
        public X5WebBrowserOptions build() {
            return new X5WebBrowserOptions(this);
        }

        public X5WebBrowserOptionsBuilder setActionBarIconOptions(ActionBarIconOptions actionBarIconOptions) {
            mNestedActionBarIconOptions = actionBarIconOptions;
            return this;
        }

        public X5WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions mActionBarOptions) {
            mNestedActionBarOptions = mActionBarOptions;
            return this;
        }

        public X5WebBrowserOptionsBuilder setAutoPlayMedia(boolean mIsAutoPlayMedia) {
            this.mIsAutoPlayMedia = mIsAutoPlayMedia;
            return this;
        }

        public X5WebBrowserOptionsBuilder setBackInWebResourceID(int backInWebResourceID) {
            mBackInWebResourceID = backInWebResourceID;
            return this;
        }

        public X5WebBrowserOptionsBuilder setBackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback backPressedCallback) {
            mNestedBackPressedCallback = backPressedCallback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setCloseActivityAnimType(int enterType) {
            mCloseActivityAnimType = enterType;
            return this;
        }

        public X5WebBrowserOptionsBuilder setDebugPanelVisible(boolean isDebugPanelVisible) {
            mNestedIsDebugPanelVisible = isDebugPanelVisible;
            return this;
        }

        public X5WebBrowserOptionsBuilder setForbidReloadAfterSyncSameAccount(boolean forbidReloadAfterSyncSameAccount) {
            this.mForbidReloadAfterSyncSameAccount = forbidReloadAfterSyncSameAccount;
            return this;
        }

        /**
         * The map is stored as given with no copy here; a null map passes through and is later
         * forwarded by getWebOptions.
         */
        public X5WebBrowserOptionsBuilder setHeaders(Map<String, String> headers) {
            this.mHeaders = headers;
            return this;
        }

        public X5WebBrowserOptionsBuilder setInWebKeepHeaders(boolean InWebKeepHeaders) {
            this.mIsInWebKeepHeaders = InWebKeepHeaders;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsBackButtonBeCloseStatus(boolean isBackButtonBeCloseStatus) {
            this.mIsBackButtonBeCloseStatus = isBackButtonBeCloseStatus;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsEnableWebViewDebugable(boolean isEnableWebViewDebugable) {
            this.mIsEnableWebViewDebugable = isEnableWebViewDebugable;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsPassBack(boolean isPassBack) {
            mNestedIsPassBack = isPassBack;
            return this;
        }

        /**
         * 设置是否显示默认的分享按钮
         *
         * @param isShowShareMenu 是否显示默认分享按钮
         * @return 配置参数对象
         */
        public X5WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean isShowShareMenu) {
            // The value is read back through isShowShareMenu, which the copy constructor uses.
            mNestedIsShowShareMenu = isShowShareMenu;
            return this;
        }

        /**
         * Also controls the loading close button in getWebOptions, which is enabled only when this
         * is false.
         */
        public X5WebBrowserOptionsBuilder setIsShowActionBar(boolean isShowActionBar) {
            mNestedIsShowActionBar = isShowActionBar;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowBackShareInWeb(boolean isShowBackShareInWeb) {
            mIsShowBackShareInWeb = isShowBackShareInWeb;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingPage(boolean isShowLoadingPage) {
            mIsShowLoadingPage = isShowLoadingPage;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean isShowLoadingProgressBar) {
            mNestedIsShowLoadingProgressBar = isShowLoadingProgressBar;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean isSkipAccountLogin) {
            mNestedIsSkipAccountLogin = isSkipAccountLogin;
            return this;
        }

        public X5WebBrowserOptionsBuilder setIsSupportFullScreen(boolean isSupportFullScreen) {
            mNestedIsSupportFullScreen = isSupportFullScreen;
            return this;
        }

        /**
         * Overrides the false default from the no-arg constructor.
         */
        public X5WebBrowserOptionsBuilder setIsSupportOffline(boolean isSupportOffline) {
            mNestedIsSupportOffline = isSupportOffline;
            return this;
        }

        /**
         * Stored as the transparent-background flag that getWebOptions forwards.
         */
        public X5WebBrowserOptionsBuilder setIsTransparent(boolean isTransparentBackground) {
            mNestedIsTransparentBackground = isTransparentBackground;
            return this;
        }

        /**
         * Replaces the X5WebBrowserJSEvent default; passing null leaves no JS event, and
         * getWebOptions then forwards null.
         */
        public X5WebBrowserOptionsBuilder setJSEvent(BaseWebBrowserJSEvent event) {
            mNestedJSEvent = event;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailImageResourceID(int resourceID) {
            mLoadFailImageResourceID = resourceID;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonImageResourceID(int resourceID) {
            mLoadFailRetryButtonImageResourceID = resourceID;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonText(String loadFailRetryButtonText) {
            mLoadFailRetryButtonText = loadFailRetryButtonText;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonTextColor(int loadFailRetryButtonTextColor) {
            this.mLoadFailRetryButtonTextColor = loadFailRetryButtonTextColor;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailRetryButtonTextSize(int loadFailRetryButtonTextSize) {
            this.mLoadFailRetryButtonTextSize = loadFailRetryButtonTextSize;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailText(String loadFailText) {
            mLoadFailText = loadFailText;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailTextColor(int loadFailTextColor) {
            this.mLoadFailTextColor = loadFailTextColor;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadFailTextSize(int loadFailTextSize) {
            this.mLoadFailTextSize = loadFailTextSize;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingImageResourceID(int resourceID) {
            mLoadingImageResourceID = resourceID;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingText(String loadingText) {
            mLoadingText = loadingText;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingTextColor(int loadingTextColor) {
            this.mLoadingTextColor = loadingTextColor;
            return this;
        }

        public X5WebBrowserOptionsBuilder setLoadingTextSize(int loadingTextSize) {
            this.mLoadingTextSize = loadingTextSize;
            return this;
        }

        /**
         * Kept only in the options object; getWebOptions does not pass it on.
         */
        public X5WebBrowserOptionsBuilder setMiniProgramShareCallback(BaseHJWebBrowserSDK.MiniProgramShareCallback miniProgramShareCallback) {
            mNestedMiniProgramShareCallback = miniProgramShareCallback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setNavigationBarColor(int navigationBarColor) {
            this.mNavigationBarColor = navigationBarColor;
            return this;
        }

        public X5WebBrowserOptionsBuilder setNavigationBarDarkMode(boolean isSetNavigationBarDarkMode) {
            this.mIsSetNavigationBarDarkMode = isSetNavigationBarDarkMode;
            return this;
        }

        public X5WebBrowserOptionsBuilder setOpenActivityAnimType(int enterType) {
            mOpenActivityAnimType = enterType;
            return this;
        }

        public X5WebBrowserOptionsBuilder setRequestedOrientation(int requestedOrientation) {
            mRequestedOrientation = requestedOrientation;
            return this;
        }

        public X5WebBrowserOptionsBuilder setResponseShareCallback(BaseHJWebBrowserSDK.ResponseShareCallback shareResponseCallback) {
            mNestedResponseShareCallback = shareResponseCallback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSchemeClassName(String className) {
            mSchemeClassName = className;
            return this;
        }

        /**
         * Like the other share callbacks, it is not included in what getWebOptions builds.
         */
        public X5WebBrowserOptionsBuilder setShareCallback(BaseHJWebBrowserSDK.ShareCallback shareCallback) {
            mNestedShareCallback = shareCallback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setShareInWebResourceID(int shareInWebResourceID) {
            mShareInWebResourceID = shareInWebResourceID;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSkipSslError(boolean isSkipSslError) {
            mIsSkipSslError = isSkipSslError;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSource(String mSource) {
            // Forwarded as-is by getWebOptions into the X5WebOptions source.
            mNestedSource = mSource;
            return this;
        }

        public X5WebBrowserOptionsBuilder setStatusBarColor(int statusBarColor) {
            // getWebOptions does not use the status bar colour.
            mNestedStatusBarColor = statusBarColor;

            return this;
        }

        public X5WebBrowserOptionsBuilder setStatusBarDarkMode(boolean isSetStatusBarDarkMode) {
            this.mIsSetStatusBarDarkMode = isSetStatusBarDarkMode;
            return this;
        }

        public X5WebBrowserOptionsBuilder setSupportLongPress(boolean isSupportLongPress) {
            mIsSupportLongPress = isSupportLongPress;
            return this;
        }

        /**
         * 页面标识
         * @param mTag 页面标识
         * @return 配置参数对象
         */
        public X5WebBrowserOptionsBuilder setTag(String mTag) {
            // Forwarded unchanged by getWebOptions as the X5WebOptions tag.
            this.mNestedTag = mTag;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(X5WebBrowserLifeCycleCallback webLifeCycleCallback) {
            // Stays with the options and is returned by getWebBrowserLifeCycleCallback; it is not
            // part of the X5WebOptions.
            mNestedWebBrowserLifeCycleCallback = webLifeCycleCallback;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebBrowserTitle(String webBrowserTitle) {
            mNestedWebBrowserTitle = webBrowserTitle;
            return this;
        }

        public X5WebBrowserOptionsBuilder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback webViewCallback) {
            // Forwarded by getWebOptions together with the back-press callback.
            mNestedWebViewCallback = webViewCallback;
            return this;
        }

        /**
         * The base no-arg constructor runs implicitly before these lines, so any base field not
         * assigned here keeps the value it gives. Unlike the no-arg constructor, this does not
         * install a fresh X5WebBrowserJSEvent; it takes the JS event of the source options. A null
         * argument throws NullPointerException on the first getter call.
         */
        public X5WebBrowserOptionsBuilder(X5WebBrowserOptions options) {
            // Callbacks are copied as references, so the rebuilt options share the same callback
            // objects as the source.
            mNestedWebBrowserLifeCycleCallback = options.getWebBrowserLifeCycleCallback();
            mNestedWebViewCallback = options.getWebViewCallback();
            mNestedBackPressedCallback = options.getBackPressedCallback();
            mNestedIsShowShareMenu = options.isShowShareMenu();
            mNestedIsShowActionBar = options.isShowActionBar();
            mNestedIsPassBack = options.isPassBack();
            mNestedWebBrowserTitle = options.getWebBrowserTitle();
            mNestedIsShowLoadingProgressBar = options.isShowLoadingProgressBar();
            mNestedIsSupportFullScreen = options.isSupportFullScreen();
            mNestedIsSkipAccountLogin = options.isSkipAccountLogin();
            mNestedTag = options.getTag();
            mNestedSource = options.getSource();
            mNestedActionBarOptions = options.getActionBarOptions();
            mNestedActionBarIconOptions = options.getActionBarIconOptions();
            mNestedStatusBarColor = options.getStatusBarColor();
            mNestedIsDebugPanelVisible = options.isDebugPanelVisible();
            mNestedShareCallback = options.getShareCallback();
            mNestedResponseShareCallback = options.getResponseShareCallback();
            mNestedMiniProgramShareCallback = options.getMiniProgramShareCallback();
            // The same JS event object is reused, so state held in it is shared between the old
            // and the rebuilt options.
            mNestedJSEvent = options.getJSEvent();
            mNestedIsTransparentBackground = options.isTransparentBackground();
            mRequestedOrientation = options.getRequestedOrientation();
            mLoadingImageResourceID = options.getLoadingImageResourceID();
            mLoadFailImageResourceID = options.getLoadFailImageResourceID();
            mLoadingText = options.getLoadingText();
            mLoadFailText = options.getLoadFailText();
            mLoadFailRetryButtonImageResourceID = options.getLoadFailRetryButtonImageResourceID();
            mLoadFailRetryButtonText = options.getLoadFailRetryButtonText();

            mLoadFailRetryButtonTextColor = options.getLoadFailRetryButtonTextColor();
            mLoadingTextSize = options.getLoadingTextSize();
            mLoadingTextColor = options.getLoadingTextColor();
            mLoadFailTextSize = options.getLoadFailTextSize();
            mLoadFailTextColor = options.getLoadFailTextColor();
            mLoadFailRetryButtonTextSize = options.getLoadFailRetryButtonTextSize();
            mIsSupportLongPress = options.isSupportLongPress();
            mIsShowLoadingPage = options.isShowLoadingPage();
            mIsSetStatusBarDarkMode = options.isSetStatusBarDarkMode();
            mNavigationBarColor = options.getNavigationBarColor();
            mIsSetNavigationBarDarkMode = options.isSetNavigationBarDarkMode();
            mIsEnableWebViewDebugable = options.isEnableWebViewDebugable();
            mForbidReloadAfterSyncSameAccount = options.isForbidReloadAfterSyncSameAccount();
            mIsAutoPlayMedia = options.isAutoPlayMedia();
            mOpenActivityAnimType = options.getOpenActivityAnimType();
            mCloseActivityAnimType = options.getCloseActivityAnimType();
            mSchemeClassName = options.getSchemeClassName();
            mBackInWebResourceID = options.getBackInWebResourceID();
            mShareInWebResourceID = options.getShareInWebResourceID();
            mIsInWebKeepHeaders = options.isInWebKeepHeaders();
            mIsSkipSslError = options.isSkipSslError();
            mIsBackButtonBeCloseStatus = options.isBackButtonBeCloseStatus();
            // Copied although this builder has no setter for it, so the value from the source
            // options is kept as it is.
            mBackButtonImageResourceID = options.getBackButtonImageResourceID();
            mIsShowBackShareInWeb = options.isShowBackShareInWeb();
            // Stores whatever getHeaders returns; nothing here copies the map.
            mHeaders = options.getHeaders();
            // Reads the current value, so a setIsSupportOffline call made on the source after
            // build is carried into the new builder.
            mNestedIsSupportOffline = options.isSupportOffline();
        }
    }
}
