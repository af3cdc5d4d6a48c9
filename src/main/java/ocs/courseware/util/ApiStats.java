package ocs.courseware.util;

import app.core.SdkConfig;
import app.sdk.core.analytics.Analytics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Courseware request events (durations, errors), each with its named values.
 */
public final class ApiStats {
    private ApiStats() {
    }

    public static void reportEventWithParams(String event, String[] keys, String[] values) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keys.length && i < values.length; i++) {
            params.put(keys[i], values[i]);
        }
        Analytics.getInstance().onEvent(SdkConfig.getInstance().getContext(), event, params);
    }
}
