/*
 * Builds analytics reports for lesson-package download, unzip and decode progress, plus a few
 * custom events, and sends them through the Analytics singleton. There are two paths: a map path
 * that gathers string pairs with ParamBuilder or buildParamMap and calls onEvent, and a JSON path
 * that serializes key/value arrays through buildJsonParams and calls onObjectEvent under
 * EVENT_ID_DEFAULT. Only the JSON path adds the common fields from addCommonParams, which reads
 * the mutable statics TENANT_ID and SESSION_ID when each report is built. So setTenantId or
 * regenerateSessionId must run before the reports that should carry the new values.
 */
package ocs.report;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.sdk.core.analytics.Analytics;
import app.core.SdkConfig;
import app.util.ArgFormatter;
import app.util.NetworkUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定制的数据上报
 */
public class OcsReporter {

    /**
     * Passed as the second argument to onObjectEvent by both JSON-path senders, reportCustomEvent
     * and reportEventWithParams.
     */
    public static final String EVENT_ID_DEFAULT = "5000";

    /**
     * reportDownloadStatus chooses one of these three names from the status range of the download
     * info.
     */
    public static final String DOWNLOAD_EVENT = "ocs_download";
    public static final String UNZIP_EVENT = "ocs_unzip";
    public static final String DECODE_EVENT = "ocs_decode";

    /**
     * Sent by the reportResume* wrappers through reportDownloadInfo, with the same seven fields as
     * a plain unzip or decode report.
     */
    public static final String RESUME_DOWNLOAD_EVENT = "ocs_resume_download";
    public static final String RESUME_UNZIP_EVENT = "ocs_resume_unzip";
    public static final String RESUME_DECODE_EVENT = "ocs_resume_decode";

    public static final String SHOW_EVALUATION_EVENT = "show_evaluation";

    public static final String LESSON_ID_KEY = "ocs_lesson_id";
    public static final String LESSON_NAME_KEY = "ocs_lesson_name";
    public static final String CLASS_ID_KEY = "ocs_class_id";
    public static final String CLASS_NAME_KEY = "ocs_class_name";
    public static final String STATUS_KEY = "ocs_status";
    public static final String ERROR_CODE_KEY = "ocs_error_code";
    public static final String HTTP_CODE_KEY = "ocs_http_code";
    public static final String FILE_SIZE_KEY = "ocs_file_size";
    public static final String NETWORK_KEY = "ocs_network";

    /**
     * Mutable and public; it starts as "0", setTenantId turns null into "", and addCommonParams
     * reads it afresh on every JSON report.
     */
    public static String TENANT_ID = "0";

    /**
     * Used only by reportTrunkReadError, which sends it on the map path, so these reports carry no
     * tenant or session fields.
     */
    public static final String TRUNK_READ_ERROR_EVENT = "OCS_TRUNK_READ_ERROR";

    /** The player SDK's version (the one its user agent names). */
    public static final String sdkVersion = "5.8.8.7.200";

    /**
     * Created once when the class loads and reused by every JSON report until regenerateSessionId
     * replaces it.
     */
    public static String SESSION_ID = UUID.randomUUID().toString();

    /**
     * Mutates and returns the same object; each put may throw JSONException, which the callers
     * catch. Because buildJsonParams calls this after copying the caller's pairs, a caller key
     * such as "devType" is overwritten by the common value.
     */
    private static JSONObject addCommonParams(JSONObject jsonObject) throws JSONException {
        jsonObject.put("devType", "android");
        jsonObject.put("tenantID", TENANT_ID);
        jsonObject.put("ocsSessonID", SESSION_ID);
        jsonObject.put("UserAgent", SdkConfig.getInstance().getUserAgent());

        return jsonObject;
    }

    public static void reportResumeDecode(OCSDownloadInfo info) {
        reportDownloadInfo(RESUME_DECODE_EVENT, info);
    }

    public static void reportResumeDownload(OCSDownloadInfo info) {
        reportDownloadInfo(RESUME_DOWNLOAD_EVENT, info);
    }

    /**
     * Sends the seven lesson, class, status, error-code and file-size fields on the map path,
     * using the application from SdkConfig as context, with no network field. A null info throws
     * NullPointerException at the first getter.
     */
    private static void reportDownloadInfo(String event, OCSDownloadInfo info) {
        HashMap<String, String> params = new ParamBuilder()
                .put(LESSON_ID_KEY, ArgFormatter.formatLong(info.getLessonId()))
                .put(LESSON_NAME_KEY, info.getLessonName())
                .put(CLASS_ID_KEY, ArgFormatter.formatLong(info.getClassId()))
                .put(CLASS_NAME_KEY, info.getClassName())
                .put(STATUS_KEY, ArgFormatter.formatInt(info.getStatus()))
                .put(ERROR_CODE_KEY, ArgFormatter.formatInt(info.getErrorCode()))
                .put(FILE_SIZE_KEY, ArgFormatter.formatLong(info.getFileSize())).build();

        Analytics.getInstance().onEvent(SdkConfig.getInstance().getApplication(), event, params);
    }

    public static void reportResumeUnzip(OCSDownloadInfo info) {
        reportDownloadInfo(RESUME_UNZIP_EVENT, info);
    }

    /**
     * Chooses the event from the status. For example, 188 sends DOWNLOAD_EVENT with six fields
     * including network, 190 sends nothing, any other value below 300 (such as 200) sends
     * DOWNLOAD_EVENT with error, size and HTTP code added, 300 to 303 sends UNZIP_EVENT, and
     * anything above 303 sends DECODE_EVENT.
     */
    public static void reportDownloadStatus(OCSDownloadInfo info) {

        //上报网络状态
        String network = ArgFormatter.formatInt(NetworkUtils.getNetworkType(SdkConfig.getInstance().getApplication()));

        // A single builder is shared, but only one branch fills it, so no keys carry over between
        // events.
        ParamBuilder bui = new ParamBuilder();

        HashMap<String, String> params;
        // Negative statuses also fall into this branch and are reported as download events.
        if (info.getStatus() < 300) {
            if (info.getStatus() == 188) {
                params = bui
                        .put(LESSON_ID_KEY, ArgFormatter.formatLong(info.getLessonId()))
                        .put(LESSON_NAME_KEY, info.getLessonName())
                        .put(CLASS_ID_KEY, ArgFormatter.formatLong(info.getClassId()))
                        .put(CLASS_NAME_KEY, info.getClassName())
                        .put(STATUS_KEY, ArgFormatter.formatInt(info.getStatus()))
                        .put(NETWORK_KEY, network).build();
                Analytics.getInstance().onEvent(SdkConfig.getInstance().getApplication(), DOWNLOAD_EVENT, params);

            } else if (info.getStatus() != 190) {
                params = bui
                        .put(LESSON_ID_KEY, ArgFormatter.formatLong(info.getLessonId()))
                        .put(LESSON_NAME_KEY, info.getLessonName())
                        .put(CLASS_ID_KEY, ArgFormatter.formatLong(info.getClassId()))
                        .put(CLASS_NAME_KEY, info.getClassName())
                        .put(STATUS_KEY, ArgFormatter.formatInt(info.getStatus()))
                        .put(ERROR_CODE_KEY, ArgFormatter.formatInt(info.getErrorCode()))
                        .put(FILE_SIZE_KEY, ArgFormatter.formatLong(info.getFileSize()))
                        .put(HTTP_CODE_KEY, ArgFormatter.formatInt(info.getHttpCode()))
                        .put(NETWORK_KEY, network).build();
                Analytics.getInstance().onEvent(SdkConfig.getInstance().getApplication(), DOWNLOAD_EVENT, params);
            }
        } else {
            // The unzip and decode branches build identical maps and differ only in the event
            // name; neither includes the network field.
            if (info.getStatus() <= 303) {
                params = bui
                        .put(LESSON_ID_KEY, ArgFormatter.formatLong(info.getLessonId()))
                        .put(LESSON_NAME_KEY, info.getLessonName())
                        .put(CLASS_ID_KEY, ArgFormatter.formatLong(info.getClassId()))
                        .put(CLASS_NAME_KEY, info.getClassName())
                        .put(STATUS_KEY, ArgFormatter.formatInt(info.getStatus()))
                        .put(ERROR_CODE_KEY, ArgFormatter.formatInt(info.getErrorCode()))
                        .put(FILE_SIZE_KEY, ArgFormatter.formatLong(info.getFileSize())).build();
                Analytics.getInstance().onEvent(SdkConfig.getInstance().getApplication(), UNZIP_EVENT, params);
            } else {
                params = bui
                        .put(LESSON_ID_KEY, ArgFormatter.formatLong(info.getLessonId()))
                        .put(LESSON_NAME_KEY, info.getLessonName())
                        .put(CLASS_ID_KEY, ArgFormatter.formatLong(info.getClassId()))
                        .put(CLASS_NAME_KEY, info.getClassName())
                        .put(STATUS_KEY, ArgFormatter.formatInt(info.getStatus()))
                        .put(ERROR_CODE_KEY, ArgFormatter.formatInt(info.getErrorCode()))
                        .put(FILE_SIZE_KEY, ArgFormatter.formatLong(info.getFileSize())).build();
                Analytics.getInstance().onEvent(SdkConfig.getInstance().getApplication(), DECODE_EVENT, params);
            }
        }
    }

    /**
     * Uses the caller's context rather than the SDK application, and buildParamMap drops any id
     * that is null or empty.
     */
    public static void reportEvaluation(Context context, String classId, String lessonId, String userId) {
        HashMap<String, String> params = buildParamMap(
                new String[]{"classID", "lessonID", "userID"},
                new String[]{classId, lessonId, userId});
        Analytics.getInstance().onEvent(context, SHOW_EVALUATION_EVENT, params);
    }

    /**
     * Returns null, not an empty map, when either array is null or the lengths differ. Pairs with
     * an empty key or value are skipped: keys {"url","error"} with values {"u", null} give a map
     * holding only url.
     */
    public static HashMap<String, String> buildParamMap(String[] keys, String[] values) {
        HashMap<String, String> map = null;
        if (keys == null || values == null) {
            return map;
        }

        int keySize = keys.length;
        if (keySize != values.length) {
            return map;
        }

        map = new HashMap<>();
        for (int i = 0; i < keySize; i++) {
            if (!TextUtils.isEmpty(keys[i]) && !TextUtils.isEmpty(values[i])) {
                map.put(keys[i], values[i]);
            }
        }

        return map;
    }

    /**
     * Unlike buildParamMap, this skips only empty keys and keeps empty values; on Android a null
     * value passed to JSONObject.put removes that key. If an exception is caught partway, the
     * partly filled object is still serialized, possibly without the common fields.
     */
    private static String buildJsonParams(String[] keys, String[] values) {
        if (keys == null || values == null) {
            return null;
        }

        int keySize = keys.length;
        if (keySize != values.length) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < keySize; i++) {
                if (!TextUtils.isEmpty(keys[i])) {
                    jsonObject.put(keys[i], values[i]);
                }
            }

            jsonObject = addCommonParams(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Uses SdkConfig.getContext() where the download reports use getApplication(), and any
     * exception is printed and then swallowed.
     */
    public static void reportTrunkReadError(String url, String error) {
        try {
            HashMap<String, String> params = buildParamMap(
                    new String[]{"url", "error"},
                    new String[]{url, error});
            Analytics.getInstance().onEvent(SdkConfig.getInstance().getContext(), TRUNK_READ_ERROR_EVENT, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts lessonId with String.valueOf, while the other methods use ArgFormatter. All other
     * values go through buildJsonParams, so null values drop out of the JSON and the common fields
     * are appended.
     */
    public static void reportFragmentStatus(String event, long lessonId, String lessonName,
                                            String classId, String status, String errorCode,
                                            String fileSize, String fragments) {
        reportEventWithParams(event,
                new String[]{"ocs_lesson_id", "ocs_lesson_name", "ocs_class_id", "ocs_status", "ocs_error_code", "ocs_file_size", "ocs_fragment"},
                new String[]{String.valueOf(lessonId), lessonName, classId, status, errorCode, fileSize, fragments});
    }

    /**
     * Every later JSON report carries the new id; map-path reports never carry it.
     */
    public static void regenerateSessionId() {
        SESSION_ID = UUID.randomUUID().toString();
    }

    /**
     * A null tenant becomes "", not the initial "0".
     */
    public static void setTenantId(String tenantId) {
        if (tenantId == null) {
            TENANT_ID = "";
        } else {
            TENANT_ID = tenantId;
        }
    }

    /**
     * Sends only the common fields; an empty or null event name returns silently before anything
     * is built.
     */
    public static void reportCustomEvent(String event) {
        try {
            if (TextUtils.isEmpty(event)) {
                return;
            }

            JSONObject jsonObject = new JSONObject();

            jsonObject = addCommonParams(jsonObject);

            String params = jsonObject.toString();
            Analytics.getInstance().onObjectEvent(OcsReporter.class.getName(), EVENT_ID_DEFAULT, event, "", "", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the arrays are null or their lengths differ, params is null and onObjectEvent is still
     * called with it.
     */
    public static void reportEventWithParams(String event, String[] keys, String[] values) {
        try {
            if (TextUtils.isEmpty(event)) {
                return;
            }

            String params = buildJsonParams(keys, values);
            Analytics.getInstance().onObjectEvent(OcsReporter.class.getName(), EVENT_ID_DEFAULT, event, "", "", params, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * build returns the internal map itself, not a copy, so later puts on the same builder also
     * change a map that was already built.
     */
    public static class ParamBuilder {
        public HashMap<String, String> params = new HashMap<>();

        public ParamBuilder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public HashMap<String, String> build() {
            return params;
        }
    }
}
