package app.decrypt.sdk.core.api.report;

import app.sdk.core.analytics.Analytics;

/**
 * Reports the courseware download and decrypt failures of one lesson: an event type (error,
 * warning or a named exception) and its detail go to Analytics under the lesson id.
 */
public final class ErrorReporter {
    private static final String PKG = "ocs_decrypt";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    private ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(String lessonId, String eventCode, String detail) {
        Analytics.getInstance().reportError(lessonId, PKG, eventCode, detail);
    }

    public enum ErrorEventTypes {
        ErrorEventCodes("error"),
        WarningEventCodes("warning");

        private final String code;

        ErrorEventTypes(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        public enum ExceptionEventCodes {
            DOWNLOAD_RESOURCE_FILE_FAILED("download_resource_file_failed");

            private final String code;

            ExceptionEventCodes(String code) {
                this.code = code;
            }

            public String getCode() {
                return code;
            }
        }
    }
}
