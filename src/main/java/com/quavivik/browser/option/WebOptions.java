/*
 * Adds web-view and back-press callbacks and an offline flag to the common web options. Instances
 * come only from the nested Builder, since the constructor is private. Builder.build() passes
 * every builder field positionally into that constructor, so each call yields a new WebOptions,
 * while reference values such as the headers map, the JS event and the callbacks stay shared with
 * the builder.
 */
package com.quavivik.browser.option;

import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.HJWebBrowserSDK;

import java.util.Map;

public class WebOptions extends BaseWebOptions {

    private HJWebBrowserSDK.WebViewCallback mWebViewCallback;
    private HJWebBrowserSDK.BackPressedCallback mBackPressedCallback;
    private boolean mIsSupportOffline = false;

    /**
     * Arguments arrive in a fixed positional order from Builder.build(). Adding a field means
     * changing both lists together, because neighbouring booleans of the same type would be
     * swapped without any compile error.
     */
    private WebOptions(boolean isPassBack, boolean isShowLoadingProgressBar, boolean
        isSkipAccountLogin, String tag, String source, boolean isDebugPanelVisible, HJWebBrowserSDK
        .WebViewCallback webViewCallback, HJWebBrowserSDK.BackPressedCallback backPressedCallback,
        BaseWebBrowserJSEvent event, boolean isLoadingShowCloseButton, boolean
        isTransparentBackground, Map<String, String> headers, boolean isSupportOffline) {
        this.mIsPassBack = isPassBack;
        this.mIsShowLoadingProgressBar = isShowLoadingProgressBar;
        this.mIsSkipAccountLogin = isSkipAccountLogin;
        this.mTag = tag;
        this.mSource = source;
        this.mIsDebugPanelVisible = isDebugPanelVisible;
        this.mWebViewCallback = webViewCallback;
        this.mBackPressedCallback = backPressedCallback;
        this.mJSEvent = event;
        this.mIsLoadingShowCloseButton = isLoadingShowCloseButton;
        this.mIsTransparentBackground = isTransparentBackground;
        this.mIsSupportOffline = isSupportOffline;
        this.mHeaders = headers;
    }

    public static class Builder extends BaseBuilder {

        private HJWebBrowserSDK.WebViewCallback mNestedWebViewCallback;

        private HJWebBrowserSDK.BackPressedCallback mNestedBackPressedCallback;

        /**
         * Offline support stays off unless setIsSupportOffline(true) is called.
         */
        private boolean mNestedIsSupportOffline = false;

        public Builder setWebViewCallback(HJWebBrowserSDK.WebViewCallback callback) {
            this.mNestedWebViewCallback = callback;
            return this;
        }

        public Builder setBackPressedCallback(HJWebBrowserSDK.BackPressedCallback callback) {
            this.mNestedBackPressedCallback = callback;
            return this;
        }

        public Builder setIsSupportOffline(boolean isSupportOffline) {
            this.mNestedIsSupportOffline = isSupportOffline;
            return this;
        }

        /**
         * This override narrows the return type of BaseBuilder.build(), so callers get a
         * WebOptions without casting. The builder can be built again after more setter calls, and
         * each result is independent apart from the shared references.
         */
        @Override
        public WebOptions build() {
            return new WebOptions(mNestedIsPassBack, mNestedIsShowLoadingProgressBar,
                mNestedIsSkipAccountLogin, mNestedTag, mNestedSource, mNestedIsDebugPanelVisible,
                mNestedWebViewCallback, mNestedBackPressedCallback, mNestedJSEvent,
                mNestedIsLoadingShowCloseButton, mNestedIsTransparentBackgroud, mHeaders,
                mNestedIsSupportOffline);
        }
    }

    /*-----------------------------------------接口---------------------------------------*/

    public HJWebBrowserSDK.WebViewCallback getWebViewCallback() {
        return mWebViewCallback;
    }

    public HJWebBrowserSDK.BackPressedCallback getBackPressedCallback() {
        return mBackPressedCallback;
    }

    public boolean isSupportOffline() {
        return mIsSupportOffline;
    }
}
