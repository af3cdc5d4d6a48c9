/*
 * Holds the settings for a web browser screen as public fields, read through getters and changed
 * by a few setters, all filled at once from a BaseWebBrowserOptionsBuilder. A caller creates the
 * builder, whose field initializers and constructor supply the defaults. The builder has no
 * setters or build method, so the caller assigns the public builder fields it wants to change and
 * then passes the builder to the BaseWebBrowserOptions constructor, which copies every value
 * across. The resulting object stays mutable, and its object-typed values such as callbacks,
 * action bar options, the JS event and the headers map are shared by reference with the builder
 * rather than copied.
 */
package com.quavivik.browser.option;

import android.content.pm.ActivityInfo;
import android.graphics.Color;

import com.quavivik.browser.ActionBarIconOptions;
import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.base.BaseHJWebBrowserSDK;
import com.quavivik.commbrowser.R;

import app.core.SdkConfig;

import java.util.HashMap;
import java.util.Map;

public class BaseWebBrowserOptions {

    /**
     * Booleans here without an initializer start false, but the constructor overwrites each one
     * from the builder, where share menu, action bar and loading progress bar default to true.
     */
    public boolean mIsShowShareMenu;
    public boolean mIsShowActionBar;
    public boolean mIsPassBack;
    public boolean mIsShowLoadingProgressBar;
    public boolean mIsSupportFullScreen;
    public boolean mIsSkipAccountLogin;
    public boolean mIsAutoPlayMedia;

    public boolean mIsDebugPanelVisible;
    public boolean mIsTransparentBackground;

    public String mWebBrowserTitle;
    public String mSource;
    public String mTag;

    public int mStatusBarColor;
    /**
     * This value lasts only until the constructor runs, which always replaces it with the
     * builder's mRequestedOrientation.
     */
    public int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // 默认竖屏
    public int mOpenActivityAnimType;
    public int mCloseActivityAnimType;

    public BaseWebBrowserJSEvent mJSEvent;

    // 分享回调
    public BaseHJWebBrowserSDK.ShareCallback mShareCallback;
    public BaseHJWebBrowserSDK.ResponseShareCallback mResponseShareCallback;
    public BaseHJWebBrowserSDK.MiniProgramShareCallback mMiniProgramShareCallback;
    public ActionBarOptions mActionBarOptions;
    public ActionBarIconOptions mActionBarIconOptions;

    public int mLoadingImageResourceID;
    public int mLoadFailImageResourceID;
    public int mBackButtonImageResourceID;
    public int mLoadFailRetryButtonImageResourceID;
    public int mLoadingTextSize;
    public int mLoadFailTextSize;
    public int mLoadingTextColor;
    public int mLoadFailTextColor;
    /**
     * The only constructor overwrites this with the builder's value, which also defaults to 16, so
     * this initializer never reaches a caller.
     */
    public int mLoadFailRetryButtonTextSize = 16;
    public int mLoadFailRetryButtonTextColor;
    public int mNavigationBarColor;

    public String mLoadingText;
    public String mLoadFailText;
    public String mLoadFailRetryButtonText;
    public String mSchemeClassName;

    public boolean mIsSupportLongPress;
    public boolean mIsShowLoadingPage;
    /**
     * These initial values match the builder's defaults, but the constructor assigns every one of
     * them from the builder anyway.
     */
    public boolean mIsSetStatusBarDarkMode = false;
    public boolean mIsSetNavigationBarDarkMode = false;
    public boolean mIsEnableWebViewDebugable = false;
    public boolean mIsBackButtonBeCloseStatus = true;
    public boolean mIsShowBackShareInWeb = false;
    public boolean mIsInWebKeepHeaders = true;
    public boolean mIsSkipSslError = false;
    public boolean mForbidReloadAfterSyncSameAccount;

    public int mBackInWebResourceID;
    public int mShareInWebResourceID;

    /**
     * The constructor replaces this with the builder's map object itself, so the empty HashMap
     * created here is discarded.
     */
    public Map<String, String> mHeaders = new HashMap<>();

    /**
     * Copies each builder field into the matching option field by plain assignment and validates
     * nothing. Reference values therefore end up shared: putting an entry into builder.mHeaders
     * after construction also shows in getHeaders() here. The builder is read but not kept, and a
     * null builder throws NullPointerException on the first field read.
     */
    public BaseWebBrowserOptions(BaseWebBrowserOptions.BaseWebBrowserOptionsBuilder builder) {
        this.mIsShowShareMenu = builder.mNestedIsShowShareMenu;
        this.mIsShowActionBar = builder.mNestedIsShowActionBar;
        this.mIsPassBack = builder.mNestedIsPassBack;
        this.mWebBrowserTitle = builder.mNestedWebBrowserTitle;
        this.mIsShowLoadingProgressBar = builder.mNestedIsShowLoadingProgressBar;
        this.mIsSupportFullScreen = builder.mNestedIsSupportFullScreen;
        this.mIsSkipAccountLogin = builder.mNestedIsSkipAccountLogin;
        this.mTag = builder.mNestedTag;
        this.mSource = builder.mNestedSource;
        this.mActionBarOptions = builder.mNestedActionBarOptions;
        this.mActionBarIconOptions = builder.mNestedActionBarIconOptions;
        this.mStatusBarColor = builder.mNestedStatusBarColor;
        this.mIsDebugPanelVisible = builder.mNestedIsDebugPanelVisible;
        this.mShareCallback = builder.mNestedShareCallback;
        this.mResponseShareCallback = builder.mNestedResponseShareCallback;
        this.mMiniProgramShareCallback = builder.mNestedMiniProgramShareCallback;
        this.mJSEvent = builder.mNestedJSEvent;
        this.mIsTransparentBackground = builder.mNestedIsTransparentBackground;
        this.mRequestedOrientation = builder.mRequestedOrientation;
        this.mLoadingImageResourceID = builder.mLoadingImageResourceID;
        this.mLoadFailImageResourceID = builder.mLoadFailImageResourceID;
        this.mLoadingText = builder.mLoadingText;
        this.mLoadFailText = builder.mLoadFailText;
        this.mLoadFailRetryButtonImageResourceID = builder.mLoadFailRetryButtonImageResourceID;
        this.mLoadFailRetryButtonText = builder.mLoadFailRetryButtonText;
        this.mLoadFailRetryButtonTextColor = builder.mLoadFailRetryButtonTextColor;
        this.mLoadingTextSize = builder.mLoadingTextSize;
        this.mLoadingTextColor = builder.mLoadingTextColor;
        this.mLoadFailTextSize = builder.mLoadFailTextSize;
        this.mLoadFailTextColor = builder.mLoadFailTextColor;
        this.mLoadFailRetryButtonTextSize = builder.mLoadFailRetryButtonTextSize;
        this.mIsSupportLongPress = builder.mIsSupportLongPress;
        this.mIsShowLoadingPage = builder.mIsShowLoadingPage;
        this.mIsSetStatusBarDarkMode = builder.mIsSetStatusBarDarkMode;
        this.mNavigationBarColor = builder.mNavigationBarColor;
        this.mIsSetNavigationBarDarkMode = builder.mIsSetNavigationBarDarkMode;
        this.mIsEnableWebViewDebugable = builder.mIsEnableWebViewDebugable;
        this.mIsBackButtonBeCloseStatus = builder.mIsBackButtonBeCloseStatus;
        this.mBackButtonImageResourceID = builder.mBackButtonImageResourceID;
        this.mIsShowBackShareInWeb = builder.mIsShowBackShareInWeb;
        this.mOpenActivityAnimType = builder.mOpenActivityAnimType;
        this.mCloseActivityAnimType = builder.mCloseActivityAnimType;
        this.mBackInWebResourceID = builder.mBackInWebResourceID;
        this.mShareInWebResourceID = builder.mShareInWebResourceID;
        this.mSchemeClassName = builder.mSchemeClassName;
        this.mIsInWebKeepHeaders = builder.mIsInWebKeepHeaders;
        this.mIsSkipSslError = builder.mIsSkipSslError;
        this.mIsAutoPlayMedia = builder.mIsAutoPlayMedia;
        this.mForbidReloadAfterSyncSameAccount = builder.mForbidReloadAfterSyncSameAccount;
        this.mHeaders = builder.mHeaders;
    }

    /**
     * The getters below return the stored fields directly, so changes made later through the
     * public fields or setters show through them.
     */
    public boolean isPassBack() {
        return mIsPassBack;
    }

    public boolean isTransparentBackground() {
        return mIsTransparentBackground;
    }

    public String getWebBrowserTitle() {
        return mWebBrowserTitle;
    }

    public boolean isShowShareMenu() {
        return mIsShowShareMenu;
    }

    public boolean isShowActionBar() {
        return mIsShowActionBar;
    }

    public boolean isShowLoadingProgressBar() {
        return mIsShowLoadingProgressBar;
    }

    public boolean isSupportFullScreen() {
        return mIsSupportFullScreen;
    }

    public boolean isSkipAccountLogin() {
        return mIsSkipAccountLogin;
    }

    public String getTag() {
        return mTag;
    }

    public String getSource() {
        return mSource;
    }

    public ActionBarOptions getActionBarOptions() {
        return mActionBarOptions;
    }

    public ActionBarIconOptions getActionBarIconOptions() {
        return mActionBarIconOptions;
    }

    public int getStatusBarColor() {
        return mStatusBarColor;
    }

    public boolean isDebugPanelVisible() {
        return mIsDebugPanelVisible;
    }

    public void setShowActionBar(boolean isShowActionBar) {
        this.mIsShowActionBar = isShowActionBar;
    }

    public void setShowLoadingProgressBar(boolean isShowLoadingProgressBar) {
        this.mIsShowLoadingProgressBar = isShowLoadingProgressBar;
    }

    public BaseHJWebBrowserSDK.ShareCallback getShareCallback() {
        return mShareCallback;
    }

    public BaseHJWebBrowserSDK.ResponseShareCallback getResponseShareCallback() {
        return mResponseShareCallback;
    }

    public BaseHJWebBrowserSDK.MiniProgramShareCallback getMiniProgramShareCallback() {
        return mMiniProgramShareCallback;
    }

    public BaseWebBrowserJSEvent getJSEvent() {
        return mJSEvent;
    }

    public int getRequestedOrientation() {
        return mRequestedOrientation;
    }

    /**
     * This is the only setter here that returns this, so it can be chained straight off
     * construction, e.g. new
     * BaseWebBrowserOptions(builder).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE).
     */
    public BaseWebBrowserOptions setRequestedOrientation(int mRequestedOrientation) {
        this.mRequestedOrientation = mRequestedOrientation;
        return this;
    }

    public int getLoadingImageResourceID() {
        return mLoadingImageResourceID;
    }

    public int getLoadFailImageResourceID() {
        return mLoadFailImageResourceID;
    }

    public String getLoadingText() {
        return mLoadingText;
    }

    public String getLoadFailText() {
        return mLoadFailText;
    }

    public int getLoadFailRetryButtonImageResourceID() {
        return mLoadFailRetryButtonImageResourceID;
    }

    public String getLoadFailRetryButtonText() {
        return mLoadFailRetryButtonText;
    }

    public int getLoadFailRetryButtonTextColor() {
        return mLoadFailRetryButtonTextColor;
    }

    public int getLoadingTextSize() {
        return mLoadingTextSize;
    }

    public int getLoadingTextColor() {
        return mLoadingTextColor;
    }

    public int getLoadFailTextSize() {
        return mLoadFailTextSize;
    }

    public int getLoadFailTextColor() {
        return mLoadFailTextColor;
    }

    public void setLoadFailTextColor(int loadFailTextColor) {
        this.mLoadFailTextColor = loadFailTextColor;
    }

    public int getLoadFailRetryButtonTextSize() {
        return mLoadFailRetryButtonTextSize;
    }

    public boolean isSupportLongPress() {
        return mIsSupportLongPress;
    }

    public boolean isShowLoadingPage() {
        return mIsShowLoadingPage;
    }

    public boolean isSetStatusBarDarkMode() {
        return mIsSetStatusBarDarkMode;
    }

    /**
     * Sets the flag that isSetStatusBarDarkMode() reads back; passing false clears it.
     */
    public void setStatusBarMode(boolean isDarkMode) {
        mIsSetStatusBarDarkMode = isDarkMode;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public boolean isSetNavigationBarDarkMode() {
        return mIsSetNavigationBarDarkMode;
    }

    public int getNavigationBarColor() {
        return mNavigationBarColor;
    }

    public void setNavigationBarColor(int navigationBarColor) {
        mNavigationBarColor = navigationBarColor;
    }

    public boolean isEnableWebViewDebugable() {
        return mIsEnableWebViewDebugable;
    }

    public boolean isBackButtonBeCloseStatus() {
        return mIsBackButtonBeCloseStatus;
    }

    public int getBackButtonImageResourceID() {
        return mBackButtonImageResourceID;
    }

    public int getOpenActivityAnimType() {
        return mOpenActivityAnimType;
    }

    public int getCloseActivityAnimType() {
        return mCloseActivityAnimType;
    }

    public boolean isShowBackShareInWeb() {
        return mIsShowBackShareInWeb;
    }

    public int getBackInWebResourceID() {
        return mBackInWebResourceID;
    }

    public int getShareInWebResourceID() {
        return mShareInWebResourceID;
    }

    public String getSchemeClassName() {
        return mSchemeClassName;
    }

    public boolean isInWebKeepHeaders() {
        return mIsInWebKeepHeaders;
    }

    public boolean isSkipSslError() {
        return mIsSkipSslError;
    }

    /**
     * Returns the stored map itself, not a copy, so entries a caller adds are also seen by
     * anything else holding the same map, such as the builder it came from.
     */
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * Replaces only the reference; a null argument is stored as is, and getHeaders() then returns
     * null.
     */
    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    public boolean isAutoPlayMedia() {
        return mIsAutoPlayMedia;
    }

    public void setLoadingTextSize(int loadingTextSize) {
        this.mLoadingTextSize = loadingTextSize;
    }

    public void setLoadingTextColor(int loadingTextColor) {
        this.mLoadingTextColor = loadingTextColor;
    }

    public void setLoadFailTextSize(int loadFailTextSize) {
        this.mLoadFailTextSize = loadFailTextSize;
    }

    public void setJSEvent(BaseWebBrowserJSEvent JSEvent) {
        this.mJSEvent = JSEvent;
    }

    public boolean isForbidReloadAfterSyncSameAccount() {
        return mForbidReloadAfterSyncSameAccount;
    }

    /**
     * Carries the defaults in public fields that callers change by direct assignment before
     * handing the builder to the BaseWebBrowserOptions constructor. Several initializers read
     * colors and strings through SdkConfig's context while the fields are being set up, so that
     * context must be available before a builder is created.
     */
    public static class BaseWebBrowserOptionsBuilder {

        /**
         * Unless the caller reassigns them, options get the share menu, action bar and loading
         * progress bar shown, and pass-back, full screen and account-login skipping turned off.
         */
        public boolean mNestedIsShowShareMenu = true;
        public boolean mNestedIsShowActionBar = true;
        public boolean mNestedIsPassBack = false;
        public boolean mNestedIsShowLoadingProgressBar = true;
        public boolean mNestedIsSupportFullScreen = false;
        public boolean mNestedIsSkipAccountLogin = false;
        /**
         * Unlike the flags around it this one has no initializer; the builder constructor sets it
         * to false.
         */
        public boolean mIsAutoPlayMedia;

        public boolean mNestedIsDebugPanelVisible;
        public boolean mNestedIsTransparentBackground = false;

        /**
         * The title defaults to the empty string rather than null, while source and tag stay null
         * unless assigned.
         */
        public String mNestedWebBrowserTitle = "";
        public String mNestedSource;
        public String mNestedTag;

        /**
         * Left at the int default 0, like the navigation bar color, the back button image and the
         * in-web back and share resource IDs; the options object passes these zeros through
         * unchanged.
         */
        public int mNestedStatusBarColor;
        public int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT; // 默认竖屏
        public int mOpenActivityAnimType;
        public int mCloseActivityAnimType;

        // 分享回调
        public BaseHJWebBrowserSDK.ShareCallback mNestedShareCallback;
        public BaseHJWebBrowserSDK.ResponseShareCallback mNestedResponseShareCallback;
        public BaseHJWebBrowserSDK.MiniProgramShareCallback mNestedMiniProgramShareCallback;
        /**
         * Each builder builds its own default action bar: height 48, white icons and title, and
         * the opaque ARGB background 0xFF4CAF50 (alpha byte FF).
         */
        public ActionBarOptions mNestedActionBarOptions = new ActionBarOptions.ActionBarOptionsBuilder()
                .setHeight(48)
                .setIconColor(Color.WHITE)
                .setBackgroundColor(0xFF4CAF50)
                .setTitleColor(Color.WHITE).build();
        public ActionBarIconOptions mNestedActionBarIconOptions = new ActionBarIconOptions.ActionBarOptionsBuilder()
                .build();

        /**
         * Each builder creates its own JS event object, which the options object then shares
         * rather than copies.
         */
        public BaseWebBrowserJSEvent mNestedJSEvent = new BaseWebBrowserJSEvent();

        public int mLoadingImageResourceID = R.drawable.web_browser_quavivik_logo;
        public int mLoadFailImageResourceID = R.drawable.web_browser_quavivik_logo;
        public int mLoadingTextSize = 18;
        public int mLoadFailTextSize = 18;
        /**
         * These lookups run once for each builder constructed, so the resolved colors and strings
         * follow the context's resources, such as its locale, at that moment.
         */
        public int mLoadingTextColor = SdkConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color);
        public int mLoadFailTextColor = SdkConfig.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color);
        public int mLoadFailRetryButtonTextSize = 16;
        public int mLoadFailRetryButtonImageResourceID = R.drawable.wb_retry_button_background;
        public int mLoadFailRetryButtonTextColor = SdkConfig.getInstance().getContext().getResources().getColor(R.drawable.wb_retry_button_text_color);
        public String mLoadingText = SdkConfig.getInstance().getContext().getString(R.string.web_browser_loading);
        public String mLoadFailText = SdkConfig.getInstance().getContext().getString(R.string.web_browser_loading_fail);
        public String mLoadFailRetryButtonText = SdkConfig.getInstance().getContext().getString(R.string.web_browser_refresh);
        public boolean mIsSupportLongPress = false;
        public boolean mIsShowLoadingPage = true;
        public int mNavigationBarColor;
        public boolean mIsSetNavigationBarDarkMode = false;
        public boolean mIsEnableWebViewDebugable = false;
        public boolean mIsBackButtonBeCloseStatus = true;
        public int mBackButtonImageResourceID;
        public boolean mIsShowBackShareInWeb = false;
        public boolean mIsSetStatusBarDarkMode = false;
        public int mBackInWebResourceID;
        public int mShareInWebResourceID;
        public String mSchemeClassName;
        public boolean mIsInWebKeepHeaders = true;
        public boolean mIsSkipSslError = false;
        public boolean mForbidReloadAfterSyncSameAccount = false;

        /**
         * This map is created fresh in the constructor; a caller may assign its own map instead,
         * and the options object will use that exact map.
         */
        public Map<String, String> mHeaders;

        /**
         * Field initializers run before this body, so most of these assignments repeat the
         * declared defaults. The additions are the two animation types, set to -1 instead of the
         * int default 0, and mHeaders, which gets a new empty HashMap for each builder only here.
         */
        public BaseWebBrowserOptionsBuilder() {

            mIsSupportLongPress = false;
            mIsShowLoadingPage = true;
            mIsSetStatusBarDarkMode = false;
            mIsSetNavigationBarDarkMode = false;
            mIsEnableWebViewDebugable = false;
            mIsBackButtonBeCloseStatus = true;
            mIsShowBackShareInWeb = false;
            mOpenActivityAnimType = -1;
            mCloseActivityAnimType = -1;
            mIsInWebKeepHeaders = true;
            mIsSkipSslError = false;
            mIsAutoPlayMedia = false;
            mForbidReloadAfterSyncSameAccount = false;
            mHeaders = new HashMap<>();
        }
    }
}
