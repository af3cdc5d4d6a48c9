package com.quavivik.browser;

import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.browser.option.WebOptions;

/**
 * The system-WebView browser's options: the shared options plus its lifecycle, WebView and
 * back-key callbacks (the X5 browser's are X5WebBrowserOptions).
 */
public class WebBrowserOptions extends BaseWebBrowserOptions {

    private final WebBrowserLifeCycleCallback mWebBrowserLifeCycleCallback;
    private final HJWebBrowserSDK.WebViewCallback mWebViewCallback;
    private final HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
    private boolean mIsSupportOffline;

    private WebBrowserOptions(WebBrowserOptionsBuilder builder) {
        super(builder);
        mWebBrowserLifeCycleCallback = builder.mNestedWebBrowserLifeCycleCallback;
        mWebViewCallback = builder.mNestedWebViewCallback;
        mBackPressedCallback = builder.mNestedBackPressedCallback;
        mIsSupportOffline = builder.mNestedIsSupportOffline;
    }

    public boolean isSupportOffline() {
        return mIsSupportOffline;
    }

    public void setIsSupportOffline(boolean isSupportOffline) {
        mIsSupportOffline = isSupportOffline;
    }

    public WebBrowserLifeCycleCallback getWebBrowserLifeCycleCallback() {
        return mWebBrowserLifeCycleCallback;
    }

    public HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    /**
     * A new WebOptions from the current values, for the WebView layout.
     */
    public WebOptions getWebOptions() {
        return (WebOptions) new WebOptions.Builder()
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
                .build();
    }

    public static class WebBrowserOptionsBuilder extends BaseWebBrowserOptionsBuilder {

        private WebBrowserLifeCycleCallback mNestedWebBrowserLifeCycleCallback;
        private HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
        private HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
        private boolean mNestedIsSupportOffline;

        public WebBrowserOptionsBuilder() {
            mNestedJSEvent = new WebBrowserJSEvent();
        }

        /**
         * Starts from existing options (the same objects, not copies) to change a few values.
         */
        public WebBrowserOptionsBuilder(WebBrowserOptions options) {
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
            mNestedStatusBarColor = options.getStatusBarColor();
            mNestedShareCallback = options.getShareCallback();
            mNestedJSEvent = options.getJSEvent();
            mRequestedOrientation = options.getRequestedOrientation();
            mLoadFailText = options.getLoadFailText();
            mLoadFailRetryButtonText = options.getLoadFailRetryButtonText();
            mIsSupportLongPress = options.isSupportLongPress();
            mIsSetStatusBarDarkMode = options.isSetStatusBarDarkMode();
            mNavigationBarColor = options.getNavigationBarColor();
            mIsSetNavigationBarDarkMode = options.isSetNavigationBarDarkMode();
            mIsEnableWebViewDebugable = options.isEnableWebViewDebugable();
            mIsSkipSslError = options.isSkipSslError();
            mNestedResponseShareCallback = options.getResponseShareCallback();
            mNestedMiniProgramShareCallback = options.getMiniProgramShareCallback();
            mNestedActionBarIconOptions = options.getActionBarIconOptions();
            mNestedIsDebugPanelVisible = options.isDebugPanelVisible();
            mNestedIsTransparentBackground = options.isTransparentBackground();
            mLoadingImageResourceID = options.getLoadingImageResourceID();
            mLoadFailImageResourceID = options.getLoadFailImageResourceID();
            mLoadingText = options.getLoadingText();
            mLoadFailRetryButtonImageResourceID = options.getLoadFailRetryButtonImageResourceID();
            mLoadFailRetryButtonTextColor = options.getLoadFailRetryButtonTextColor();
            mLoadingTextSize = options.getLoadingTextSize();
            mLoadingTextColor = options.getLoadingTextColor();
            mLoadFailTextSize = options.getLoadFailTextSize();
            mLoadFailTextColor = options.getLoadFailTextColor();
            mLoadFailRetryButtonTextSize = options.getLoadFailRetryButtonTextSize();
            mIsShowLoadingPage = options.isShowLoadingPage();
            mForbidReloadAfterSyncSameAccount = options.isForbidReloadAfterSyncSameAccount();
            mHeaders = options.getHeaders();
            mIsAutoPlayMedia = options.isAutoPlayMedia();
            mOpenActivityAnimType = options.getOpenActivityAnimType();
            mCloseActivityAnimType = options.getCloseActivityAnimType();
            mSchemeClassName = options.getSchemeClassName();
            mBackInWebResourceID = options.getBackInWebResourceID();
            mShareInWebResourceID = options.getShareInWebResourceID();
            mIsInWebKeepHeaders = options.isInWebKeepHeaders();
            mIsBackButtonBeCloseStatus = options.isBackButtonBeCloseStatus();
            mBackButtonImageResourceID = options.getBackButtonImageResourceID();
            mIsShowBackShareInWeb = options.isShowBackShareInWeb();
            mNestedIsSupportOffline = options.isSupportOffline();
        }

        public WebBrowserOptions build() {
            return new WebBrowserOptions(this);
        }

        public WebBrowserOptionsBuilder setWebBrowserLifeCycleCallback(WebBrowserLifeCycleCallback callback) {
            mNestedWebBrowserLifeCycleCallback = callback;
            return this;
        }

        public WebBrowserOptionsBuilder setWebViewCallback(HJWebBrowserSDK.WebViewCallback callback) {
            mNestedWebViewCallback = callback;
            return this;
        }

        public WebBrowserOptionsBuilder setResponseShareCallback(BaseHJWebBrowserSDK.ResponseShareCallback callback) {
            mNestedResponseShareCallback = callback;
            return this;
        }

        public WebBrowserOptionsBuilder setMiniProgramShareCallback(BaseHJWebBrowserSDK.MiniProgramShareCallback callback) {
            mNestedMiniProgramShareCallback = callback;
            return this;
        }

        public WebBrowserOptionsBuilder setBackPressedCallback(HJWebBrowserSDK.BackPressedCallback callback) {
            mNestedBackPressedCallback = callback;
            return this;
        }

        public WebBrowserOptionsBuilder setActionBarOptions(ActionBarOptions value) {
            mNestedActionBarOptions = value;
            return this;
        }

        public WebBrowserOptionsBuilder setAutoPlayMedia(boolean value) {
            mIsAutoPlayMedia = value;
            return this;
        }

        public WebBrowserOptionsBuilder setCloseActivityAnimType(int value) {
            mCloseActivityAnimType = value;
            return this;
        }

        public WebBrowserOptionsBuilder setOpenActivityAnimType(int value) {
            mOpenActivityAnimType = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsBackButtonBeCloseStatus(boolean value) {
            mIsBackButtonBeCloseStatus = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsEnableWebViewDebugable(boolean value) {
            mIsEnableWebViewDebugable = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsPassBack(boolean value) {
            mNestedIsPassBack = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShareDefaultMenu(boolean value) {
            mNestedIsShowShareMenu = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowActionBar(boolean value) {
            mNestedIsShowActionBar = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsShowLoadingProgressBar(boolean value) {
            mNestedIsShowLoadingProgressBar = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSkipAccountLogin(boolean value) {
            mNestedIsSkipAccountLogin = value;
            return this;
        }

        public WebBrowserOptionsBuilder setIsSupportFullScreen(boolean value) {
            mNestedIsSupportFullScreen = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailRetryButtonText(String value) {
            mLoadFailRetryButtonText = value;
            return this;
        }

        public WebBrowserOptionsBuilder setLoadFailText(String value) {
            mLoadFailText = value;
            return this;
        }

        public WebBrowserOptionsBuilder setNavigationBarColor(int value) {
            mNavigationBarColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setNavigationBarDarkMode(boolean value) {
            mIsSetNavigationBarDarkMode = value;
            return this;
        }

        public WebBrowserOptionsBuilder setRequestedOrientation(int value) {
            mRequestedOrientation = value;
            return this;
        }

        public WebBrowserOptionsBuilder setShareCallback(BaseHJWebBrowserSDK.ShareCallback value) {
            mNestedShareCallback = value;
            return this;
        }

        public WebBrowserOptionsBuilder setSkipSslError(boolean value) {
            mIsSkipSslError = value;
            return this;
        }

        public WebBrowserOptionsBuilder setStatusBarColor(int value) {
            mNestedStatusBarColor = value;
            return this;
        }

        public WebBrowserOptionsBuilder setStatusBarDarkMode(boolean value) {
            mIsSetStatusBarDarkMode = value;
            return this;
        }

        public WebBrowserOptionsBuilder setSupportLongPress(boolean value) {
            mIsSupportLongPress = value;
            return this;
        }

        public WebBrowserOptionsBuilder setWebBrowserTitle(String value) {
            mNestedWebBrowserTitle = value;
            return this;
        }

        public WebBrowserOptionsBuilder setTag(String value) {
            mNestedTag = value;
            return this;
        }

        public WebBrowserOptionsBuilder setJSEvent(BaseWebBrowserJSEvent value) {
            mNestedJSEvent = value;
            return this;
        }
    }
}
