package app.account.bi;

import app.sdk.core.analytics.Analytics;

/**
 * Reports a failed login request of the account web page, with the server's code and message.
 */
public final class BiErrorReporter {
    static final String PACKAGE = "com.example.account.h5";
    static final String ERROR_CODE = "111";

    private BiErrorReporter() {
    }

    public static void report(int serverCode, String serverMessage) {
        Analytics.getInstance().logError(BiErrorReporter.class.getName(), PACKAGE, ERROR_CODE,
                "serverCode:" + serverCode + ";serverMessage:" + serverMessage);
    }
}
