package app.account.web;

import app.sdk.core.analytics.Analytics;

/**
 * Reports each time the account web page comes to the front.
 */
public final class WebPageTracker {
    private static final WebPageTracker INSTANCE = new WebPageTracker();
    static final String EVENT_RESUME = "account_web_page_resume";

    private WebPageTracker() {
    }

    public static WebPageTracker getInstance() {
        return INSTANCE;
    }

    public void onResume() {
        Analytics.getInstance().trackEvent(WebPageTracker.class.getName(), EVENT_RESUME);
    }
}
