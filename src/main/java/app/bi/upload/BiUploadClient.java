/*
 * Sends BI data to the server through ApiClient, with one static method per kind of request. Plain
 * JSON posts go either to the batch log path or to a per-type path chosen by getPostPath.
 * Multipart forms carry either a common file with the serialized header or a crash record. Each
 * method checks its payload first: empty or null data never reaches the network and instead fails
 * the caller's callback at once with status -1. Otherwise a JournalCallback wraps the caller's
 * callback and forwards onFail and onSuccess unchanged, skipping them when the caller passed null.
 */
package app.bi.upload;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import bi.api.BiManager;
import bi.api.model.BiResponse;
import bi.api.model.LogType;
import app.journal.JournalEngine;
import app.sdk.net.api.ApiClient;
import app.sdk.net.api.JournalCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BiUploadClient extends JournalEngine {

    /**
     * Endpoint path names handed to ApiClient; getPostPath also uses the crash-log path for single
     * UPLOAD_FILE posts.
     */
    private static final String UPLOAD_COMMON_FILE_PATH = "bi-upload-common-file";
    private static final String UPLOAD_CRASH_LOG_PATH = "bi-upload-crash-log";

    private static final String POST_EVENT_PATH = "bi-post-event";
    private static final String POST_ERROR_LOG_PATH = "bi-post-error-log";
    private static final String POST_ACTIVITY_LOG_PATH = "bi-post-activity-log";
    private static final String POST_CLIENT_DATA_PATH = "bi-post-client-data";

    private static final String UPLOAD_LOG_PATH = "bi-upload-log";
    private static final String GET_LOG_CONFIG_PATH = "bi-get-log-config";

    /**
     * Form field names used by uploadCommonFile and uploadCrashLog when building their multipart
     * bodies.
     */
    public static final String FILE_KEY = "file";
    public static final String TYPE_KEY = "type";
    public static final String CONTENT_KEY = "content";
    public static final String CRASH_INFO_KEY = "crashinfo";

    /**
     * Maps a log type to its single-record endpoint. EVENT, and any type without its own case,
     * shares the event path, and UPLOAD_FILE goes to the crash-log path. A null logType throws
     * NullPointerException at the switch.
     */
    private static String getPostPath(LogType logType) {
        switch (logType) {
            case ACTIVITY:
                return POST_ACTIVITY_LOG_PATH;
            case ERROR:
                return POST_ERROR_LOG_PATH;
            case CLIENT:
                return POST_CLIENT_DATA_PATH;
            case UPLOAD_FILE:
                return UPLOAD_CRASH_LOG_PATH;
            case EVENT:
            default:
                return POST_EVENT_PATH;

        }
    }

    /**
     * Posts an already serialized JSON batch as the request body to the batch log path. The
     * request is sent even when callback is null; only the notifications are skipped.
     */
    public static void uploadLog(Context context, String data, final RestVolleyCallback<BiResponse> callback) {
        if (!TextUtils.isEmpty(data)) {
            ApiClient.post(context, UPLOAD_LOG_PATH, data, BiResponse.class, new JournalCallback<BiResponse>() {
                @Override
                public void onFail(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onFail(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onSuccess(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }
            });
        } else {
            if (callback != null) {
                // Reported synchronously on the calling thread, before this method returns, with
                // no response, no headers and zero network time.
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * Sends a file as a multipart form. The content field holds the BI header from BiManager
     * serialized to JSON, type carries the caller's label, and file carries the file itself.
     */
    public static void uploadCommonFile(Context context, String type, File file, final RestVolleyCallback<BiResponse> callback) {
        String data = GsonUtils.optToJsonString(BiManager.getApi().getHeader(context));

        // If the header serializes to an empty string, nothing is uploaded and the callback fails
        // with status -1, the same as an empty payload in the other methods.
        if (!TextUtils.isEmpty(data)) {
            HashMap<String, Object> formData = new HashMap<>();
            formData.put(CONTENT_KEY, data);
            formData.put(TYPE_KEY, type);
            formData.put(FILE_KEY, file);
            ApiClient.postForm(context, UPLOAD_COMMON_FILE_PATH, formData, BiResponse.class, new JournalCallback<BiResponse>() {
                @Override
                public void onFail(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onFail(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onSuccess(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * Uploads a crash record as a multipart form to the crash-log path, next to the caller's JSON
     * content; the file goes under the crashinfo field.
     */
    public static void uploadCrashLog(Context context, String data, File crashRecord, final RestVolleyCallback<BiResponse> callback) {
        if (!TextUtils.isEmpty(data)) {
            HashMap<String, Object> formData = new HashMap<>();
            formData.put(CONTENT_KEY, data);
            formData.put(CRASH_INFO_KEY, crashRecord);
            ApiClient.postForm(context, UPLOAD_CRASH_LOG_PATH, formData, BiResponse.class, new JournalCallback<BiResponse>() {
                @Override
                public void onFail(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onFail(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onSuccess(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }

    /**
     * Posts one serialized record to the endpoint chosen by getPostPath, so the path follows the
     * record's log type; for example, an ERROR record goes to the error-log path.
     */
    public static void postLog(Context context, String data, LogType logType, final RestVolleyCallback<BiResponse> callback) {
        if (!TextUtils.isEmpty(data)) {
            ApiClient.post(context, BiUploadClient.getPostPath(logType), data, BiResponse.class, new JournalCallback<BiResponse>() {
                @Override
                public void onFail(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onFail(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }

                @Override
                public void onSuccess(int statusCode, BiResponse response, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                    if (callback != null) {
                        callback.onSuccess(statusCode, response, headers, notModified, networkTimeMs, message);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFail(-1, null, null, false, 0, "data is null");
            }
        }
    }
}
