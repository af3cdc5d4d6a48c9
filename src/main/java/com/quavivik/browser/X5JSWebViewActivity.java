/*
 * Launches the web page activity through a chain of static start overloads. Each shorter overload
 * fills in one default (action bar shown, back not passed, share supported, no listener) and calls
 * the next. The seven-argument form stores the JS bridge and the current action bar options in
 * X5WebBrowserInstanceManager under a time-based key. It then sends that key, the url and the
 * flags as Intent extras. The options overload instead hands everything to
 * X5HJWebViewActivity.start. As an X5WebBrowserLifeCycleCallback, the class gives every lifecycle
 * hook an empty body.
 */
package com.quavivik.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;

import app.bridge.JsBridge;

@Deprecated
public class X5JSWebViewActivity extends X5HJWebViewActivity implements X5WebBrowserLifeCycleCallback {

    /**
     * Extra names under which the seven-argument start stores its launch values.
     */
    public static final String JS_WEB_VIEW_URL = "web_view_url";

    public static final String JS_WEB_VIEW_IS_SHOW_ACTIONBAR = "web_view_is_show_actionbar";

    public static final String JS_WEB_VIEW_IS_PASS_BACK = "web_view_is_pass_back";

    public static final String JS_WEB_VIEW_IS_SUPPORT_SHARE = "web_view_is_support_share";

    /**
     * Carries the time-based key that indexes the JS event and action bar options held by
     * X5WebBrowserInstanceManager.
     */
    public static final String JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME = "web_view_js_event_key_of_time";

    public static final String JS_WEB_VIEW_STATUS_BAR_COLOR = "web_view_status_bar_color";

    /**
     * Every lifecycle hook in this class has an empty body, so none of these callbacks has any
     * effect here.
     */
    @Override
    public void onSaveInstanceState(Context context, X5HJWebView webBrowser, Bundle outState) {

    }

    @Override
    public void onWebActivityResult(Context context, X5HJWebView webBrowser, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWebCreate(Context context, X5HJWebView webBrowser) {

    }

    @Override
    public void onWebDestroy(Context context, X5HJWebView webBrowser) {

    }

    @Override
    public void onWebPause(Context context, X5HJWebView webBrowser) {

    }

    @Override
    public void onWebResume(Context context, X5HJWebView webBrowser) {

    }

    @Override
    public void onWebStop(Context context, X5HJWebView webBrowser) {

    }

    @Deprecated
    public static void start(Context context, String url) {
        // Passes a null JS bridge with the action bar shown. The chain then adds isPassBack false,
        // isSupportShare true and no listener.
        start(context, url, true);
    }

    @Deprecated
    public static void start(Context context, String url, boolean isShowActionBar) {
        start(context, url, null, isShowActionBar);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent) {
        start(context, url, jsEvent, true);
    }

    /**
     * 启动WebView页面
     */
    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowActionBar) {
        start(context, url, jsEvent, isShowActionBar, false);
    }

    /**
     * 启动WebView页面
     */
    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, JSWebViewActivityListener sJSWebViewActivityListener) {
        // Uses the given listener with the action bar shown, back not passed and sharing on.
        start(context, url, jsEvent, true, false, true, sJSWebViewActivityListener);
    }

    /**
     * 启动WebView页面
     */
    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowActionBar, boolean isPassBack) {
        start(context, url, jsEvent, isShowActionBar, isPassBack, true);
    }

    /**
     * 启动WebView页面
     */
    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowActionBar, boolean isPassBack, boolean isSupportShare) {
        start(context, url, jsEvent, isShowActionBar, isPassBack, isSupportShare, null);
    }

    /**
     * 启动WebView页面
     */
    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, boolean isShowActionBar, boolean isPassBack,
                                                 boolean isSupportShare, JSWebViewActivityListener sJSWebViewActivityListener) {
        // Static field shared by all launches. Each call replaces it, and the shorter overloads
        // reset it to null.
        X5HJWebViewActivity.sJSWebViewActivityListener = sJSWebViewActivityListener;
        // Snapshot of the SDK's action bar options at launch time, stored beside the JS event
        // under the same key.
        ActionBarOptions actionBarOptions = X5HJWebBrowserSDK.getInstance().getActionBarOptions();
        // The key is the current time in milliseconds as text: a time of 1234 ms gives "1234". Two
        // launches in the same millisecond therefore get the same key.
        String eventKey = String.valueOf(System.currentTimeMillis());
        X5WebBrowserInstanceManager.getInstance().putJSEvent(eventKey, jsEvent);
        X5WebBrowserInstanceManager.getInstance().putActionBarOption(eventKey, actionBarOptions);
        Intent intent = new Intent(context, X5JSWebViewActivity.class);
        // Starting an activity from a non-Activity context, such as an Application or Service,
        // requires FLAG_ACTIVITY_NEW_TASK; otherwise Android rejects the call.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra(JS_WEB_VIEW_URL, url);
        intent.putExtra(JS_WEB_VIEW_IS_SHOW_ACTIONBAR, isShowActionBar);
        intent.putExtra(JS_WEB_VIEW_IS_PASS_BACK, isPassBack);
        intent.putExtra(JS_WEB_VIEW_IS_SUPPORT_SHARE, isSupportShare);
        intent.putExtra(JS_WEB_VIEW_JS_EVENT_KEY_OF_TIME, eventKey);
        context.startActivity(intent);
    }

    @Deprecated
    public static <T extends JsBridge> void start(Context context, String url, T jsEvent, X5WebBrowserOptions webBrowserOptions) {
        // Skips the extras path above. X5HJWebBrowserSDK.start reaches the page through this
        // overload.
        X5HJWebViewActivity.start(context, url, jsEvent, webBrowserOptions);
    }

    public String getCurrentUrl() {
        // mUrl is inherited from X5HJWebViewActivity.
        return mUrl;
    }
}
