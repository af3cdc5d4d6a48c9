package com.quavivik.browser.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.manager.BaseHJAccountHelper;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import java.util.Locale;

import app.bridge.JsCallback;
import app.share.model.ShareModel;

/**
 * What the X5 and the system-WebView browser SDKs share: action bar options, share callbacks,
 * locale, the Sonic switch and the X-USER-DOMAIN value sent to the user's domains.
 */
public abstract class BaseHJWebBrowserSDK {

    public interface ShareCallback {
        void onShare(Activity activity, ShareModel model);
    }

    public interface ResponseShareCallback {
        void onShare(Activity activity, ShareModel model, JsCallback callback, String shareCallBack);
    }

    public interface MiniProgramShareCallback {
        void onShareMiniProgram(Activity activity, ShareModel model);
    }

    public interface NavigationCallback {
        void setNavigationDarkTheme(Activity activity, boolean isDark);
    }

    private static String sXUserDomain = "";

    protected ActionBarOptions mActionBarOptions;
    protected ShareCallback mShareCallback;
    protected ResponseShareCallback mResponseShareCallback;
    protected MiniProgramShareCallback mMiniProgramShareCallback;
    protected NavigationCallback mNavigationCallback;
    protected Locale mLocale;
    private boolean mIsEnableSonic;

    public static String getxUserDomain() {
        return sXUserDomain;
    }

    /**
     * The user domains, comma separated, as the X-USER-DOMAIN header carries them.
     */
    protected void configXUserDomain() {
        sXUserDomain = TextUtils.join(",", BaseHJAccountHelper.DOMAINS);
    }

    /**
     * Starts the Sonic page-cache engine once.
     */
    protected void createEngine(Context context) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new com.quavivik.browser.sonic.HJSonicRuntimeImpl(context.getApplicationContext()),
                    new SonicConfig.Builder().build());
        }
    }

    public boolean getIsEnableSonic() {
        return mIsEnableSonic;
    }

    public void setIsEnableSonic(boolean isEnableSonic) {
        mIsEnableSonic = isEnableSonic;
    }

    public void setLocale(Locale locale) {
        mLocale = locale;
    }

    public MiniProgramShareCallback getMiniProgramShareCallback() {
        return mMiniProgramShareCallback;
    }

    public NavigationCallback getNavigationCallback() {
        return mNavigationCallback;
    }

    public void setNavigationCallback(NavigationCallback navigationCallback) {
        mNavigationCallback = navigationCallback;
    }
}
