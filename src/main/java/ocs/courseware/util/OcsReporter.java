package ocs.courseware.util;

import app.core.SdkConfig;
import app.sdk.core.analytics.Analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's HTTP and lesson statistics, sent with the app's user agent and the player
 * version as the tenant info.
 */
public final class OcsReporter {
    public static final String HTTP_EVENT = "ocs_http";
    public static final String STAT_EVENT = "ocs_stat";

    private static final OcsReporter INSTANCE = new OcsReporter();
    private String userAgent = "";
    private String playerVersion = "";

    private OcsReporter() {
    }

    /**
     * The codes reportStat sends: an error the lesson could not get past, or a warning it plays on
     * with.
     */
    public static final class StatEventTypes {
        public static final class StatEventCodes {
            public static String getCode() {
                return "error";
            }
        }

        public static final class StatWarningCodes {
            public static String imageMissing() {
                return "image_missing";
            }
        }
    }

    public static OcsReporter getInstance() {
        return INSTANCE;
    }

    public void setTenantInfo(String userAgent, String playerVersion) {
        this.userAgent = userAgent;
        this.playerVersion = playerVersion;
    }

    public void reportHttp(String lessonId, String host, String url, String method, String status, String ip) {
        Map<String, String> params = base(lessonId);
        params.put("host", host);
        params.put("url", url);
        params.put("method", method);
        params.put("status", status);
        params.put("ip", ip);
        send(HTTP_EVENT, params);
    }

    public void reportStat(String lessonId, String code, String eventId, String online) {
        Map<String, String> params = base(lessonId);
        params.put("code", code);
        params.put("eventId", eventId);
        params.put("online", online);
        send(STAT_EVENT, params);
    }

    private Map<String, String> base(String lessonId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("lessonId", lessonId);
        params.put("userAgent", userAgent + playerVersion);
        return params;
    }

    private void send(String event, Map<String, String> params) {
        Analytics.getInstance().onEvent(SdkConfig.getInstance().getContext(), event, params);
    }
}
