/*
 * Holds the options for opening a page in the X5 browser: the shared options from BaseWebOptions
 * plus a web view callback, a back-pressed callback and an offline flag. Instances come only from
 * X5Builder, because the constructor is private. The builder collects values through chained
 * setters, and build() copies all of them, its own and the ones inherited from BaseBuilder, into a
 * new options object. Callers then read the X5-specific values through the three getters.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.X5HJWebBrowserSDK;

import java.util.Map;

public class X5WebOptions extends BaseWebOptions {
    private X5HJWebBrowserSDK.WebViewCallback mWebViewCallback;
    private X5HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
    private boolean mIsSupportOffline = false;

    /**
     * Every argument is positional and several are adjacent booleans, so the order here must match
     * the call in X5Builder.build() exactly; a swapped pair still compiles and silently exchanges
     * two settings.
     */
    private X5WebOptions(boolean isPassBack, boolean isShowLoadingProgressBar, boolean isSkipAccountLogin, String tag,
                         String source, boolean isDebugPanelVisible, X5HJWebBrowserSDK.WebViewCallback webViewCallback,
                         X5HJWebBrowserSDK.BackPressedCallback backPressedCallback, BaseWebBrowserJSEvent jsEvent, boolean isLoadingShowCloseButton,
                         boolean isTransparentBackground, Map<String, String> headers, boolean isSupportOffline) {
        mIsPassBack = isPassBack;
        mIsShowLoadingProgressBar = isShowLoadingProgressBar;
        mIsSkipAccountLogin = isSkipAccountLogin;
        mTag = tag;
        mSource = source;
        mIsDebugPanelVisible = isDebugPanelVisible;
        mWebViewCallback = webViewCallback;
        mBackPressedCallback = backPressedCallback;
        mJSEvent = jsEvent;
        mIsLoadingShowCloseButton = isLoadingShowCloseButton;
        mIsTransparentBackground = isTransparentBackground;
        mIsSupportOffline = isSupportOffline;
        // The map reference is stored as passed, so the options object and the builder that built
        // it hold the same headers map object.
        this.mHeaders = headers;
    }

    public X5HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public X5HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public boolean isSupportOffline() {
        return mIsSupportOffline;
    }

    /**
     * Each setter returns this so calls can be chained. A value that is never set keeps its
     * default: null for either callback and false for offline support.
     */
    public static class X5Builder extends BaseWebOptions.BaseBuilder {
        private X5HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;
        private X5HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;
        private boolean mNestedIsSupportOffline = false;

        public X5Builder setBackPressedCallback(X5HJWebBrowserSDK.BackPressedCallback nestedBackPressedCallback) {
            mNestedBackPressedCallback = nestedBackPressedCallback;

            return this;
        }

        public X5Builder setIsSupportOffline(boolean nestedIsSupportOffline) {
            mNestedIsSupportOffline = nestedIsSupportOffline;

            return this;
        }

        public X5Builder setWebViewCallback(X5HJWebBrowserSDK.WebViewCallback nestedWebViewCallback) {
            mNestedWebViewCallback = nestedWebViewCallback;

            return this;
        }

        /**
         * Each call builds a new X5WebOptions from the builder's current fields. Calling it twice
         * gives two objects that share the same headers map and callback objects.
         */
        @Override
        public X5WebOptions build() {
            return new X5WebOptions(mNestedIsPassBack, mNestedIsShowLoadingProgressBar, mNestedIsSkipAccountLogin,
                    mNestedTag, mNestedSource, mNestedIsDebugPanelVisible, mNestedWebViewCallback,
                    mNestedBackPressedCallback, mNestedJSEvent, mNestedIsLoadingShowCloseButton, mNestedIsTransparentBackgroud,
                    mHeaders, mNestedIsSupportOffline);
        }
    }
}
