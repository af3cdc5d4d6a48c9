/*
 * Sends files through the upload client in two ways. uploadFile starts an upload directly and
 * relays its result to an optional callback. uploadAsync runs on a task from TaskScheduler2: it
 * builds a log record for the journal entry, fills in device details, turns the record into JSON
 * and uploads it together with the entry's file. That file is deleted only after a successful
 * upload, and the caller gets no result.
 */
package app.upload;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

import analytics.payload.log.LogFile;
import app.bi.upload.BiUploadClient;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import bi.api.callback.BiCallback;
import bi.api.model.BiJournalData;
import bi.api.model.BiResponse;
import bi.device.DeviceInfo;

import java.io.File;
import java.util.Map;

public class FileUploader {

    /**
     * 上传文件
     * @param context
     * @param oid
     * @param file 要上传的文件
     * @param callback 返回
     */
    public static void uploadFile(final Context context, final String oid, final File file, final BiCallback<BiResponse> callback) {
        // Adapts the REST callback to BiCallback, passing on the code, message and response; with
        // a null callback the upload still runs and its outcome is dropped.
        BiUploadClient.uploadCommonFile(context, oid, file, new RestVolleyCallback<BiResponse>() {
            @Override
            public void onFail(int code, BiResponse data, Map<String, String> responseHeaders, boolean result, long timeStamp, String message) {
                if (callback != null) {
                    callback.onFailure(code, message, data);
                }
            }
            @Override
            public void onSuccess(int code, BiResponse data, Map<String, String> responseHeaders, boolean result, long timeStamp, String message) {
                if (callback != null) {
                    callback.onSuccess(code, message, data);
                }
            }
        });
    }

    public static void uploadAsync(final Context context, final BiJournalData journalData) {
        // A null entry starts no task.
        if (journalData == null) {
            return;
        }
        TaskScheduler2.executeTask(new AsyncTask2<BiJournalData, Boolean>(journalData) {
            @Override
            public Boolean onDoInBackground(final BiJournalData taskData) {
                // The built object is cast to LogFile, so the factory must return one for every
                // entry type passed here, or a ClassCastException is thrown.
                LogFile extraData = (LogFile) EventRequestFactory.buildLogByType(context, journalData);
                // Falls back to the process name when the entry has no app key, which includes an
                // empty one.
                extraData.setAppKey(TextUtils.isEmpty(journalData.getAppKey()) ? DeviceInfo.getProcessName(context) : journalData.getAppKey());
                extraData.setDeviceID(DeviceInfo.getDeviceId(context));
                extraData.setDeviceName(DeviceUtils.getModel());
                extraData.setResolution(DeviceInfo.getScreenSize().toString());
                // The file is passed to uploadCrashLog as its own argument, and the path field is
                // cleared before the record is turned into JSON.
                extraData.setFilePath(null);
                BiUploadClient.uploadCrashLog(context, GsonUtils.optToJsonString(extraData), taskData.getUploadFile(), new RestVolleyCallback<BiResponse>() {
                    @Override
                    public void onFail(int code, BiResponse data, Map<String, String> responseHeaders, boolean result, long timeStamp, String message) {
                        BiLogger.logWarning("upload file: " + taskData.getUploadFile().getPath() + ", fail, code: " + code
                                + "message: " + message + ",data: " + data.toString());
                    }

                    @Override
                    public void onSuccess(int code, BiResponse data, Map<String, String> responseHeaders, boolean result, long timeStamp, String message) {
                        BiLogger.logError("upload file: " + taskData.getUploadFile().getPath() + ", success, code: " + code
                                + "message: " + message + ",data: " + data.toString());

                        // Only a successful upload removes the local file, so after a failure it
                        // stays on disk; a failed delete is logged, not thrown.
                        if (taskData.getUploadFile() != null && taskData.getUploadFile().exists()) {
                            boolean fileDelete = taskData.getUploadFile().delete();
                            if (!fileDelete) {
                                BiLogger.logWarning("delete file :" + taskData.getUploadFile().getPath() + ", fail.");
                            }
                        }
                    }
                });
                return null;
            }

            @Override
            public void onPostExecuteForeground(Boolean aVoid) {

            }
        });
    }
}
