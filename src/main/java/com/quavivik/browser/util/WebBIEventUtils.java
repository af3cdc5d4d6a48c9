package com.quavivik.browser.util;

import android.content.Context;

import com.quavivik.browser.BaseWebBrowserInstanceManager;

import java.util.HashMap;

import app.sdk.core.analytics.Analytics;

/**
 * Reports the page data the browser collected (url, core, error code, load time) as one BI event.
 */
public class WebBIEventUtils {

    public static final String EVENT_WEB_PAGE = "web_page";

    /**
     * A page failed: report what was collected so far.
     */
    public static void BIEventForWebPage(Context context) {
        report(context);
    }

    /**
     * A page finished its first load in loadTime ms.
     */
    public static void BIEventForWebPage(Context context, long loadTime) {
        BaseWebBrowserInstanceManager.getInstance().putWebPageBIData("load_time", Long.toString(loadTime));
        report(context);
    }

    private static void report(Context context) {
        HashMap<String, String> data =
                new HashMap<>(BaseWebBrowserInstanceManager.getInstance().getWebPageBIDataHashMap());
        Analytics.getInstance().trackEvent(context, EVENT_WEB_PAGE, data);
    }
}
