package app.sdk.core.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.lib.sdk.analytics.EventTracker;
import app.util.Logger;

/**
 * The analytics entry point of the app's modules. Each call is handed on to the EventTracker the
 * app sets at start-up (ClassXAccountManager sets one that feeds AnalyticsFacade); without one,
 * events are only logged. A call with a Context names the Context's class as the event source.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private static final Analytics INSTANCE = new Analytics();

    private volatile EventTracker tracker;

    private String loginType = "";
    private String accountKey;
    private String userId;
    private String userToken;
    private String sessionId;

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void setEventTracker(EventTracker tracker) {
        this.tracker = tracker;
    }

    // ---- account and session state -------------------------------------------------------

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setUserIdentity(String accountKey, String userId) {
        this.accountKey = accountKey;
        this.userId = userId;
    }

    public void setUserToken(String token) {
        this.userToken = token;
    }

    public void startSession(String sessionId) {
        this.sessionId = sessionId;
        EventTracker t = tracker;
        if (t != null) {
            t.onSessionChanged(sessionId);
        } else {
            Logger.d(TAG, "session " + sessionId);
        }
    }

    public void trackSession(String sessionId, Map<String, String> extData) {
        startSession(sessionId);
        if (extData != null && !extData.isEmpty()) {
            EventTracker t = tracker;
            if (t != null) {
                t.onPageEvent(sessionId, toMap(extData));
            }
        }
    }

    // ---- life cycle --------------------------------------------------------------------------

    public void onActivityResume(Activity activity) {
        EventTracker t = tracker;
        if (t != null && activity != null) {
            t.onResumed(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        EventTracker t = tracker;
        if (t != null && activity != null) {
            t.onPaused(activity);
        }
    }

    public void onFragmentResume(Activity activity, String fragmentName) {
        EventTracker t = tracker;
        if (t != null && activity != null) {
            t.onSceneStart(activity, fragmentName);
        }
    }

    public void onFragmentPause(Activity activity, String fragmentName) {
        EventTracker t = tracker;
        if (t != null && activity != null) {
            t.onSceneEnd(activity, fragmentName);
        }
    }

    public void beginEvent(Context context, String eventId) {
        EventTracker t = tracker;
        if (t != null && context != null) {
            t.onSceneStart(context, eventId);
        } else {
            Logger.d(TAG, "begin " + eventId);
        }
    }

    // ---- events ----------------------------------------------------------------------------

    /** An event without data; source is a Context or a page / class name. */
    public void onEvent(Object source, String eventId) {
        EventTracker t = tracker;
        if (t == null) {
            Logger.d(TAG, eventId);
        } else if (source instanceof Context) {
            t.trackTimedEventWithContext((Context) source, eventId);
        } else {
            t.trackTimedEvent(source == null ? null : String.valueOf(source), eventId);
        }
    }

    public void onEvent(Context context, String eventId, Map<String, String> params) {
        dispatch(context, eventId, params);
    }

    public void logEvent(Context context, String eventId, Map<String, String> params) {
        dispatch(context, eventId, params);
    }

    /** A module event: source, package (the event group), code and its data. */
    public void logEvent(Object source, String pkg, String code, Object data) {
        dispatch(pkg, code, data);
    }

    public void onCustomEvent(Context context, String pkg, String code, String data) {
        dispatch(pkg, code, data);
    }

    public void report(String source, String action, String code, String data) {
        dispatch(action, code, data);
    }

    public void track(Object source, String tag, String code, String data) {
        dispatch(tag, code, data);
    }

    public void trackEvent(String source, String eventId) {
        onEvent(source, eventId);
    }

    public void trackEvent(String source, String eventId, Map<String, String> params) {
        dispatch(source, eventId, params);
    }

    public void trackEvent(Context context, String eventId, Map<String, String> params) {
        dispatch(context, eventId, params);
    }

    public void trackEventWithParams(String source, String eventId, Map<String, String> params) {
        dispatch(source, eventId, params);
    }

    public void onTaggedEvent(String source, String eventId, Map<String, String> params) {
        dispatch(source, eventId, params);
    }

    public void trackAccountEvent(String source, String code, String pkg, Map<String, String> params) {
        dispatch(pkg, code, params);
    }

    /** A typed event: the class, the event type, the event id, label, key, its JSON and extra data. */
    public void track(String source, String typeId, String eventId, String label, String key,
                      String json, Map<String, String> extData) {
        EventTracker t = tracker;
        if (t == null) {
            Logger.d(TAG, typeId + " " + eventId + " " + json);
        } else {
            t.trackLabeledEvent(eventId, typeId, source, label, key, json, toMap(extData));
        }
    }

    public void trackEvent(String source, String typeId, String eventId, String label, String key,
                           String json, Map<String, String> extData) {
        track(source, typeId, eventId, label, key, json, extData);
    }

    public void onObjectEvent(String source, String typeId, String eventId, String label, String key,
                              String json, Map<String, String> extData) {
        track(source, typeId, eventId, label, key, json, extData);
    }

    public void trackShare(Context context, String platform, String link, Map<String, String> props) {
        EventTracker t = tracker;
        if (t == null || context == null) {
            Logger.d(TAG, "share " + platform + " " + link);
            return;
        }
        t.onShare(context, platform);
        HashMap<String, String> labels = toMap(props);
        labels.put("link", link);
        t.trackMapEventWithContext(context, platform, labels);
    }

    // ---- errors ----------------------------------------------------------------------------

    /** An error report: source, package, code (a number or a name) and its detail. */
    public void reportError(Object source, String pkg, String code, String info) {
        EventTracker t = tracker;
        if (t == null) {
            Logger.e(TAG, pkg + " " + code + " " + info);
            return;
        }
        HashMap<String, String> props = new HashMap<>();
        props.put("code", code);
        props.put("info", info);
        if (source != null) {
            props.put("source", source instanceof Context
                    ? source.getClass().getName() : String.valueOf(source));
        }
        t.reportErrorWithCode(pkg, parseCode(code), info, props);
    }

    public void logError(String source, String pkg, String code, String info) {
        reportError(source, pkg, code, info);
    }

    public void uploadError(String source, String pkg, String code, String info) {
        reportError(source, pkg, code, info);
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void dispatch(Object source, String eventId, Object data) {
        EventTracker t = tracker;
        if (t == null) {
            Logger.d(TAG, eventId + " " + data);
        } else if (source instanceof Context) {
            t.trackMapEventWithContext((Context) source, eventId, toMap(data));
        } else {
            t.trackMapEvent(source == null ? null : String.valueOf(source), eventId, toMap(data));
        }
    }

    private static int parseCode(String code) {
        try {
            return code == null ? 0 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Map data as it is; other data under the key "data". */
    private static HashMap<String, String> toMap(Object data) {
        HashMap<String, String> map = new HashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                map.put(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
            }
        } else if (data != null) {
            map.put("data", String.valueOf(data));
        }
        return map;
    }
}
