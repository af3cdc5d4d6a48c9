/*
 * Deprecated static facade that turns legacy tracking calls into BiData records sent through the
 * JournalReporter singleton. Many setters only log a deprecation warning; the working methods copy
 * a caller's map, JSON object or ParamMap into BiParams, choose a BiData builder (context, parent,
 * event, file or error), and pass the result to one JournalReporter send method. The class keeps
 * no state of its own. initJournal is the only method that touches BIJournalService.
 */
package tracking.facade;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.journalbi.journal.BIJournalService;
import com.quavivik.restvolley.GsonUtils;

import bi.api.model.BiData;
import bi.api.model.BiError;
import bi.api.model.BiParams;
import app.upload.BiLogger;
import doraemon.journal.JournalReporter;
import sdk.player.analytics.params.ParamMap;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已废弃
 */
@Deprecated
public class AnalyticsFacade {

    /**
     * Delegates straight to BIJournalService.init with the given context.
     */
    public static void initJournal(Context context) {
        BIJournalService.init(context);
    }

    /**
     * The user id goes to JournalReporter, the only state these setters change.
     */
    public static void setUserId(String userId) {
        JournalReporter.getInstance().setUserId(userId);
    }

    /**
     * The device id is passed to JournalReporter.setChannel, so it ends up in the channel slot.
     */
    public static void setDeviceId(String deviceId) {
        JournalReporter.getInstance().setChannel(deviceId);
    }

    /**
     * Logs a warning and does nothing else; only setDeviceId reaches the reporter's channel.
     */
    public static void setChannel(String channel) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void setChannelId(int id) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void setEventFilter(int... eventIds) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void enableAutoUpload() {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void disableAutoUpload() {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    /**
     * A fixed literal, unrelated to OcsReporter.sdkVersion.
     */
    public static String getSdkVersion() {
        return "4.0.0";
    }

    public static void setCustomDimension(int index, String value) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    /**
     * Always returns 0 after logging the warning.
     */
    public static int getReportCount(Context context) {
        BiLogger.logWarning("Deprecated, empty implementation.");
        return 0;
    }

    public static void setSessionTimeout(long intervalTimeInMillis) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void setAutoTracking(Context context) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    /**
     * Empty body that does not even log a warning, unlike the neighbouring no-ops.
     */
    public static void setAppKey(Context context, String appKey) {
    }

    /**
     * Builds a context-type record with no params and sends it through onResumeWithConfig with a
     * null first argument.
     */
    public static void trackSimpleEvent(String eventId) {
        BiData data = new BiData.ContextBuilder(eventId).getData();
        JournalReporter.getInstance().onResumeWithConfig(null, data);
    }

    /**
     * Passes null params, which yields an empty BiParams. The call reaches onPauseWithConfig, a
     * different reporter method from trackSimpleEvent's onResumeWithConfig.
     */
    public static void trackEvent(String eventId) {
        trackEventWithParams(eventId, null);
    }

    /**
     * Copies each key through keySet and get, so null values are copied as they are.
     */
    public static void trackEventWithParams(String eventId, HashMap<String, String> params) {
        BiParams biParams = new BiParams();
        if (params != null) {
            for (String key : params.keySet()) {
                biParams.put(key, params.get(key));
            }
        }
        BiData data = new BiData.ContextBuilder(eventId).addParams(biParams).getData();
        JournalReporter.getInstance().onPauseWithConfig(null, data);
    }

    /**
     * Uses a parent-type record and passes the label as the second argument of
     * onPauseWithAppKeyAndConfig.
     */
    public static void trackEventWithValueAndParams(String event, String label, HashMap<String, String> params) {
        BiParams biParams = new BiParams();
        if (params != null) {
            for (String key : params.keySet()) {
                biParams.put(key, params.get(key));
            }
        }
        BiData data = new BiData.ParentBuilder(event).addParams(biParams).getData();
        JournalReporter.getInstance().onPauseWithAppKeyAndConfig(null, label, data);
    }

    public static void trackEventWithValue(String event, String label) {
        trackEventWithValueAndParams(event, label, null);
    }

    /**
     * Sends a parent-type record with no params, passing target in the app-key position of
     * onResumeWithAppKeyAndConfig.
     */
    public static void trackDirectEventWithTarget(String event, String target) {
        BiData data = new BiData.ParentBuilder(event).getData();
        JournalReporter.getInstance().onResumeWithAppKeyAndConfig(null, target, data);
    }

    /**
     * Both shorter overloads delegate to trackLinkEventFull, filling link and params with null.
     */
    public static void trackLinkEvent(String target, String platform) {
        trackLinkEventFull(target, platform, null, null);
    }

    public static void trackLinkEventWithPlatform(String target, String platform, String link) {
        trackLinkEventFull(target, platform, link, null);
    }

    /**
     * platform and link are put first, so caller params with the same keys overwrite them. The
     * event id "300001" and event type "3000" are fixed literals.
     */
    public static void trackLinkEventFull(String target, String platform, String link,
                                          HashMap<String, String> params) {
        BiParams biParams = new BiParams();
        biParams.put("platform", platform);
        biParams.put("link", link);
        if (params != null) {
            for (String key : params.keySet()) {
                biParams.put(key, params.get(key));
            }
        }
        BiData data = new BiData.EventBuilder(target, "300001")
                .setEventData(biParams)
                .setEventType("3000")
                .getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    public static void setDebugMode(Context context, boolean isEnableDebugMode) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void setLogEnabled(boolean enable) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    public static void setUploadEnabled(boolean enable) {
        BiLogger.logWarning("Deprecated, empty implementation.");
    }

    /**
     * new File throws NullPointerException when the path string is null.
     */
    public static void reportFile(Context context, String file) {
        BiData data = new BiData.FileBuilder(context, new File(file)).getData();
        JournalReporter.getInstance().sendUploadFile(context, data);
    }

    /**
     * The stack-trace field is filled from the error string, and the record is built from the
     * context alone.
     */
    public static void reportError(Context context, String target, String error) {
        BiData data = new BiData.ErrorBuilder(context)
                .setStacktrace(error)
                .getData();
        JournalReporter.getInstance().sendError(context, data);
    }

    /**
     * The numeric error code is stored as a string in the project-type field, and the copied
     * params go on the same error record.
     */
    public static void reportErrorWithCode(String target, int errorCode, String error,
                                           HashMap<String, String> params) {
        BiParams biParams = new BiParams();
        if (params != null) {
            for (String key : params.keySet()) {
                biParams.put(key, params.get(key));
            }
        }
        BiData data = new BiData.ErrorBuilder(target)
                .setStacktrace(error)
                .addParams(biParams)
                .setProjectType(String.valueOf(errorCode))
                .getData();
        JournalReporter.getInstance().sendError(null, data);
    }

    /**
     * Carries its fields in a BiError entity rather than a stack-trace string.
     */
    public static void reportErrorInfo(String target, String errorModule, String errorCode, String errorInfo) {
        BiError error = new BiError();
        error.setErrorCode(errorCode);
        error.setErrorModule(errorModule);
        error.setErrorInfo(errorInfo);

        BiData data = new BiData.ErrorBuilder(target)
                .setErrorEntity(error)
                .getData();
        JournalReporter.getInstance().sendError(null, data);
    }

    /**
     * Only getMessage() is sent, which may be null, and a null throwable throws
     * NullPointerException.
     */
    public static void reportThrowable(Context context, String target, Throwable throwable) {
        BiData data = new BiData.ErrorBuilder(context)
                .setStacktrace(throwable.getMessage())
                .getData();
        JournalReporter.getInstance().sendError(context, data);
    }

    /**
     * Forwards only the throwable's message, so the trace itself is not reported.
     */
    public static void reportThrowableWithCode(String target, int errorCode, Throwable throwable,
                                               HashMap<String, String> params) {
        reportErrorWithCode(target, errorCode, throwable.getMessage(), params);
    }

    /**
     * A duration-only event record with no params.
     */
    public static void trackDurationEvent(String target, String eventId, Long duration) {
        BiData data = new BiData.EventBuilder(target, eventId).setDuration(duration).getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    /**
     * Adds a count to the duration; trackRangeEventWithParams below builds the same record plus
     * event data.
     */
    public static void trackRangeEvent(String target, String eventId, Long duration, Long count) {
        BiData data = new BiData.EventBuilder(target, eventId)
                .setDuration(duration)
                .setCount(count)
                .getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    public static void trackRangeEventWithParams(String target, String eventId, Long duration,
                                                 Long count, HashMap<String, String> params) {
        BiParams biParams = new BiParams();
        if (params != null) {
            for (String key : params.keySet()) {
                biParams.put(key, params.get(key));
            }
        }
        BiData data = new BiData.EventBuilder(target, eventId)
                .setEventData(biParams)
                .setDuration(duration)
                .setCount(count)
                .getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    /**
     * eventData must be a JSON string, which GsonUtils.optFromJsonString parses into BiParams for
     * the event data. The ParamMap values go into the separate extra-data field, and a null
     * ParamMap or a null values map leaves that field empty.
     */
    public static void trackObjectEvent(String target, String eventType, String eventId,
                                        String eventTriggerCount, String eventLabel,
                                        String eventData, ParamMap extraData) {
        BiParams biParams = new BiParams();
        if (extraData != null && extraData.getValues() != null) {
            for (String key : extraData.getValues().keySet()) {
                biParams.put(key, extraData.getValues().get(key));
            }
        }
        BiData data = new BiData.EventBuilder(target, eventId)
                .setEventType(eventType)
                .setEventTriggerCount(eventTriggerCount)
                .setEventLabel(eventLabel)
                .setEventData(GsonUtils.optFromJsonString(eventData, BiParams.class))
                .setExtraData(biParams)
                .getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    public static void trackTimedEvent(String target, String eventId) {
        BiData data = new BiData.EventBuilder(target, eventId).getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    public static void trackMapEvent(String target, String eventId, HashMap<String, String> eventMap) {
        BiParams biParams = new BiParams();
        if (eventMap != null) {
            for (String key : eventMap.keySet()) {
                biParams.put(key, eventMap.get(key));
            }
        }
        BiData data = new BiData.EventBuilder(target, eventId).setEventData(biParams).getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    /**
     * Iterates the raw key iterator. A key whose get throws JSONException is printed and skipped,
     * and values are stored as the objects org.json returns, which can be nested JSON objects or
     * arrays.
     */
    public static void trackJsonEvent(String target, String eventId, JSONObject jsonEventData) {
        BiParams biParams = new BiParams();
        if (jsonEventData != null) {
            for (Iterator it = jsonEventData.keys(); it.hasNext(); ) {
                String key = (String) it.next();
                try {
                    biParams.put(key, jsonEventData.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        BiData data = new BiData.EventBuilder(target, eventId).setEventData(biParams).getData();
        JournalReporter.getInstance().sendCustomEvent(null, data);
    }

    @Deprecated
    public static String getUserIdentifier() {
        // Always null.
        return null;
    }

    /**
     * Always false.
     */
    public static boolean isEnabled() {
        return false;
    }


    /**
     * Creates the map when params is null, so callers must use the returned map. For example,
     * (null, "k", "") returns a new empty map because the empty value is not stored.
     */
    public static HashMap<String, String> putIfNotEmpty(HashMap<String, String> params,
                                                        String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }

        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }

        return params;
    }
}
