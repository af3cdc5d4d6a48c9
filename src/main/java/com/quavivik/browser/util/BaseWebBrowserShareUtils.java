package com.quavivik.browser.util;

import android.app.Activity;

import java.util.HashMap;

import app.sdk.core.analytics.Analytics;
import app.share.model.ShareModel;

/**
 * What the X5 and system share helpers share: the BI event for a share the page started.
 */
public class BaseWebBrowserShareUtils {

    public static final String EVENT_WEB_SHARE = "web_share";

    public static void setBIEventForShare(Activity activity, ShareModel model, String source) {
        HashMap<String, String> data = new HashMap<>();
        data.put("link", model.link);
        data.put("title", model.shareTitle);
        data.put("source", source);
        Analytics.getInstance().trackEvent(activity, EVENT_WEB_SHARE, data);
    }
}
