package app.lib.sdk.analytics;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's analytics sink, set on app.sdk.core.analytics.Analytics by the app at start-up.
 * Methods that take a Context stand for the same event with the Context's class as the source.
 */
public interface EventTracker {

    void onErrorEvent(Context context, String param);

    void onExtraEvent(Context context, HashMap<String, String> param);

    void onEventPair(String param1, String param2);

    void onResumed(Context context);

    void onSceneStart(Context context, String sceneId);

    void onLinkEvent(Context context, String param1, String param2);

    void onLinkEventWithKV(Context context, String param1, String param2, HashMap<String, String> param3);

    void onNamedPair(String param1, String param2);

    void onPaused(Context context);

    void onEventNamed(String param1, String param2);

    void onPageEnded(String param);

    void onEventWithMap(String param1, String param2, HashMap<String, String> param3);

    void onSimpleEvent(String param);

    void onSceneEnd(Context context, String sceneId);

    void onPageEvent(String param1, HashMap<String, String> param2);

    void onUploadEvent(String param1, String param2, String param3, HashMap<String, String> param4);

    void onShare(Context context, String param);

    void onSceneEvent(Context context, String param1, HashMap<String, String> param2);

    void onContextEvent(Context context);

    void onSessionChanged(String param);

    void onStringEvent(String param);

    void onPlatformLink(String param1, String param2, String param3);

    void trackTimedEventWithContext(Context context, String eventId);

    void trackTimedEvent(String eventId, String extData);

    void trackMapEvent(String eventId, String extData, HashMap<String, String> labels);

    void trackMapEventWithContext(Context context, String eventId, HashMap<String, String> labels);

    void trackJsonEvent(String eventId, String extData, JSONObject ecJson);

    void trackJsonEventWithContext(Context context, String eventId, JSONObject ecJson);

    void trackRangeEvent(String eventId, String extData, long value, long totalValue);

    void trackRangeEventWithContext(Context context, String eventId, long value, long totalValue);

    void trackRangeEventWithLabels(Context context, String eventId, long duration, long value,
                                   HashMap<String, String> labs);

    void trackRangeEventWithLabels(String context, String eventId, long duration, long value,
                                   HashMap<String, String> labs);

    void trackDurationEvent(String eventId, String extData, long duration);

    void trackDurationEventWithContext(Context context, String eventId, long duration);

    void reportThrowableWithCode(String activityTag, int type, Throwable ex, HashMap<String, String> props);

    void reportErrorWithCode(String activityTag, int type, String error, HashMap<String, String> props);

    void trackLabeledEvent(String eventId, String extData, String pageName, String label, String key,
                           String value, HashMap<String, String> props);
}
