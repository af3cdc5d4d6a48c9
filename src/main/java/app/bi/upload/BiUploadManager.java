/*
 * Drains log records stored in EventDbHelper to the server, one app key per round. onComplete
 * takes an UploadPolicy and, when a network is present, posts a handler message either at once or
 * after 30 seconds; the handler sets uploading and runs scheduleSingleUpload. That method loads up
 * to 200 pending records for the top record's app key in the background, then sends one record
 * alone or several as a bundle. Every result releases the claimed ids and calls continueNextTask,
 * which clears uploading and starts another round while rows remain. The uploading flag,
 * pendingIds, uploadedIds and failureCount are shared across these threads.
 */
package app.bi.upload;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.quavivik.common.util.DeviceUtils;
import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import bi.db.EventDbHelper;
import bi.db.LogRecord;
import bi.device.DeviceInfo;
import analytics.payload.log.LogBundle;
import app.bi.types.UploadPolicy;
import app.upload.BiLogger;
import bi.api.model.BiHeader;
import bi.api.model.BiJournalData;
import bi.api.model.BiResponse;
import bi.api.model.LogType;
import app.task.AsyncTask2;
import app.util.NetworkUtils;
import app.journal.result.JournalResult;
import app.journal.result.JournalResultHandler;
import app.journal.task.JournalHandler;
import app.journal.task.JournalTasks;
import app.journal.task.TaskCounter;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 数据库日志数据上传
 */
public class BiUploadManager extends JournalResultHandler<BiJournalData> {

    /**
     * Upper bound on records fetched in one round; the query for a single app key returns at most
     * this many.
     */
    private static final int BATCH_SIZE = 200;
    /**
     * Once failureCount reaches this value, an upload result no longer chains the next round; see
     * continueNextTask.
     */
    private static final int MAX_FAILURES = 6;
    /**
     * Message codes. The overridden onMessage below doesn't read msg.what, so the codes only let
     * the schedule methods tell whether a message of their own kind is already waiting.
     */
    private static final int MSG_REAL_TIME = 0;
    private static final int MSG_PER_30_SECONDS = 1;
    private static final int MSG_SINGLE = 2;
    private static final long DELAY_30_SECONDS = 30 * 1000;
    private static final long DELAY_6_SECONDS = 6 * 1000;

    private final Context appContext;
    private final EventDbHelper store;
    /**
     * Number of consecutive failed uploads; any success resets it to 0.
     */
    private volatile int failureCount = 0;
    /**
     * Set when the handler fires and cleared when the round ends; while it is set,
     * scheduleImmediate and scheduleAfter30Seconds post nothing.
     */
    private AtomicBoolean uploading = new AtomicBoolean(false);
    /**
     * Ids claimed by an upload in flight. claimEntries adds them, and both the success and failure
     * paths remove them, so a later round can't resend a record that is still being sent.
     */
    private ConcurrentLinkedQueue<Long> pendingIds = new ConcurrentLinkedQueue<>();
    /**
     * Ids the server accepted but whose status update returned -1. They are retried at the start
     * of each round and are filtered out of new batches in the meantime.
     */
    private ConcurrentLinkedQueue<Long> uploadedIds = new ConcurrentLinkedQueue<>();

    /**
     * This initializer runs right after the superclass constructor and before the constructor
     * body, so getCounter() already works here and the body can post the first message.
     */
    private JournalHandler handler = new JournalHandler(getCounter()) {
        @Override
        public void onMessage(Message msg) {
            super.onMessage(msg);
            uploading.set(true);
            scheduleSingleUpload();
        }
    };

    public BiUploadManager(Context context, TaskCounter taskCounter, JournalResult journalResult, ResultListener resultListener) {
        super(taskCounter, journalResult, resultListener);

        BiLogger.logError("uploadSingleData init.");
        this.appContext = context;
        this.store = EventDbHelper.getInstance(appContext);
        // Starts a first round 6 seconds after construction with no policy or network check, so
        // rows already in the database get sent even if no new event arrives.
        handler.sendEmptyMessageDelayed(MSG_SINGLE, DELAY_6_SECONDS);
    }

    /**
     * With a null result or no network, nothing is scheduled and no retry is queued here.
     */
    @Override
    public void onComplete(JournalResult journalResult) {
        BiLogger.logError("onHandleUploadEvent.");
        if (journalResult == null) {
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }

        // Any JournalResult other than an UploadPolicy throws ClassCastException here.
        UploadPolicy policy = (UploadPolicy) journalResult;
        switch (policy) {
            case REAL_TIME:
                // 实时发送
                scheduleImmediate();
                break;
            default:
                // For DEFAULT, Wi-Fi sends at once; any other network type waits 30 s.
                if (NetworkUtils.NETWORK_WIFI == NetworkUtils.getNetworkType(appContext)) {
                    scheduleImmediate();
                } else {
                    scheduleAfter30Seconds();
                }
                break;

            // Matched directly even though it sits after default: case order doesn't affect
            // matching, and default's break keeps control from falling into this case.
            case PER_30_SECONDS:

                // 每30秒发送一次
                scheduleAfter30Seconds();
                break;

        }
    }

    /**
     * Runs after each upload result. Example: after five straight failures failureCount is 5, so a
     * sixth failure still chains (5 < 6) and then sets the count to 6; the seventh result, success
     * or failure, chains nothing, and a success then resets the count to 0.
     */
    private void continueNextTask(boolean isLastTaskSuccessful) {
        BiLogger.logError("continuousNextTask: isLastTaskSuccessful=>" + isLastTaskSuccessful);
        // The check uses the count from before this result. When it is skipped, no upload is
        // chained, but a later event schedules one again.
        uploading.set(false);
        if (failureCount < MAX_FAILURES) {
            // When rows remain, onComplete re-applies whatever policy getResult() returns,
            // including its network check, so the next round is immediate or delayed the same way
            // as the first.
            long count = store.countEntries();

            BiLogger.logError("db count: " + count);
            if (count > 0) {
                onComplete(getResult());
            }
        }
        failureCount = isLastTaskSuccessful ? 0 : failureCount + 1;
    }

    /**
     * An id already pending is dropped from this batch and stays in pendingIds; any other
     * id is claimed. It walks backwards so removals don't shift unvisited indices. Example:
     * pending {5}, logs [4,5] gives [4], and pending becomes {5,4}.
     */
    private synchronized CopyOnWriteArrayList<LogRecord> claimEntries(CopyOnWriteArrayList<LogRecord> logs) {
        // Synchronized, so two rounds filtering at the same time can't both claim one id; a null
        // list is returned unchanged.
        if (logs == null) {
            return logs;
        }

        for (int i = logs.size() - 1; i >= 0; i--) {
            if (pendingIds.contains(logs.get(i).getId())) {
                logs.remove(i);
            } else {
                LogRecord entry = logs.get(i);
                pendingIds.add(entry.getId());
            }
        }

        return logs;
    }

    /**
     * Drops records whose id is still waiting in uploadedIds, so a row the server already accepted
     * is not sent again before its status is written. It walks backwards so that removals don't
     * skip elements.
     */
    private CopyOnWriteArrayList<LogRecord> removeUploadedEntries(CopyOnWriteArrayList<LogRecord> entries) {
        if (entries != null) {
            for (int index = entries.size() - 1; index >= 0; index--) {
                if (uploadedIds.contains(entries.get(index).getId())) {
                    entries.remove(index);
                }
            }
        }

        return entries;
    }

    /**
     * Parses the record's JSON content as a BiHeader and returns its app key, or an empty string
     * when parsing yields null; the caller then falls back to the device's app key.
     */
    private String getAppKeyOf(LogRecord entry) {
        BiHeader header = GsonUtils.optFromJsonString(entry.getContent(), BiHeader.class);
        if (header != null) {
            return header.getAppKey();
        }
        return "";
    }

    private void scheduleSingleUpload() {
        // A one-element array lets the background step store the app key and the foreground step
        // read it, because the anonymous class can only capture effectively final locals.
        final String[] appKeys = {""};

        JournalTasks.executeWithResult(getCounter(), new AsyncTask2<Void, CopyOnWriteArrayList<LogRecord>>(null) {

            @Override
            public CopyOnWriteArrayList<LogRecord> onDoInBackground(Void aVoid) {
                // Queued ids are written first so that the deleteUploaded call right after also
                // removes those rows.
                syncQueuedIds(uploadedIds);

                // 删除已经上传完的记录
                store.deleteUploaded();
                // 找出前1条数,以便根据前一条的appkey获取批量文件
                CopyOnWriteArrayList<LogRecord> topEntries = store.queryPendingLogs(1);
                if (topEntries != null && topEntries.size() > 0) {
                    LogRecord topEntry = topEntries.get(0);
                    String appKey = getAppKeyOf(topEntry);
                    appKeys[0] = appKey;
                } else {
                    // nothing pending: no batch to look up by app key
                    return null;
                }
                if (TextUtils.isEmpty(appKeys[0])) {
                    appKeys[0] = DeviceInfo.getAppKey(appContext);
                }
                // 取前200条数据
                CopyOnWriteArrayList<LogRecord> pendingEvents = store.queryPendingLogsByAppKey(appKeys[0], BATCH_SIZE);
                // Uploaded ids are removed before claiming, so they never enter pendingIds.
                // Example: with uploaded {3} and pending {7}, rows [3,7,9] become [9], and
                // pendingIds gains 9.
                if (pendingEvents != null) {
                    pendingEvents = removeUploadedEntries(pendingEvents);
                    pendingEvents = claimEntries(pendingEvents);
                }

                return pendingEvents;
            }

            @Override
            public void onPostExecuteForeground(CopyOnWriteArrayList<LogRecord> dbEvents) {

                // Clears uploading without calling continueNextTask, so later events can schedule again.
                if (dbEvents == null || dbEvents.isEmpty()) {
                    uploading.set(false);
                    return;
                }

                BiLogger.logError("pre uploadSingleData size: " + dbEvents.size());
                final int len = dbEvents.size();

                // A single record is posted to its type's own endpoint; two or more records go out
                // as one bundle under the shared app key.
                if (len == 1) {
                    // 采用单条发送
                    uploadSingleEntry(dbEvents);
                } else {
                    // 批量发送
                    uploadBatch(dbEvents, appKeys[0]);
                }
            }
        });
    }

    /**
     * Posts nothing while a delayed message is waiting or a round is running, so events arriving
     * within the same 30 seconds collapse into one round.
     */
    private void scheduleAfter30Seconds() {
        // 延迟30秒,排队发送
        if (!handler.hasMessage(MSG_PER_30_SECONDS)
                && !uploading.get()) {
            handler.sendEmptyMessageDelayed(MSG_PER_30_SECONDS, DELAY_30_SECONDS);
        }
    }


    /**
     * Uses the same guard as scheduleAfter30Seconds but posts without delay; a waiting delayed
     * message doesn't block it.
     */
    private void scheduleImmediate() {
        if (!handler.hasMessage(MSG_REAL_TIME)
                && !uploading.get()) {
            handler.sendEmptyMessage(MSG_REAL_TIME);
        }
    }

    /**
     * Copies the queue into a long array sized before the loop and hands it to syncUploadedIds; an
     * empty queue makes no database call.
     */
    private void syncQueuedIds(ConcurrentLinkedQueue<Long> ids) {
        if (!ids.isEmpty()) {
            long[] array = new long[ids.size()];
            int index = 0;
            for (Long l : ids) {
                array[index] = l;
                index++;
            }
            syncUploadedIds(array);
        }
    }

    /**
     * Marks ids as uploaded in the store. A -1 result queues each id in uploadedIds once, to be
     * retried next round; any other result removes the ids from the queue. Example: if the update
     * of [4,8] returns -1 while 4 is already queued, only 8 is added.
     */
    private void syncUploadedIds(long[] array) {
        int result = store.updateStatusBatch(LogRecord.UploadStatus.UPLOADED, array);
        if (result == -1) {
            for (long l : array) {
                if (!uploadedIds.contains(l)) {
                    uploadedIds.add(l);
                }
            }
        } else {
            for (long l : array) {
                if (!uploadedIds.isEmpty()) {
                    uploadedIds.remove(l);
                }
            }
        }
    }

    /**
     * Sends the records as one JSON bundle tagged with the app key and the device id, name and
     * screen size. The counter is raised before sending and lowered in onFinished.
     */
    private void uploadBatch(final CopyOnWriteArrayList<LogRecord> list, String appKey) {
        BiLogger.logError("upload batch data begin");
        getCounter().increment();

        LogBundle bundle = new LogBundle();
        bundle.setAppKey(appKey);
        bundle.setDeviceID(DeviceInfo.getDeviceId(appContext));
        bundle.setDeviceName(DeviceUtils.getDeviceName());
        bundle.setResolution(DeviceInfo.getScreenSize().toString());

        for (LogRecord item : list) {
            bundle.addLog(item);
        }

        BiLogger.logError("get batch size:" + list.size());
        // An empty serialized bundle makes uploadLog call onFail at once, which releases the ids
        // and counts a failure.
        BiUploadClient.uploadLog(appContext, GsonUtils.optToJsonString(bundle),
                new RestVolleyCallback<BiResponse>() {

                    @Override
                    public void onSuccess(int statusCode, BiResponse aimsResponse, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                        BiLogger.logError("uploadBatchData success, code: " + statusCode + "message: " + message + ",data: " + aimsResponse);

                        notifySuccess(statusCode, list, aimsResponse);

                        // The first runnable marks every sent id as uploaded and deletes uploaded
                        // rows; the second releases the ids from pendingIds and chains the next
                        // round as a success.
                        JournalTasks.runWithCallbacks(getCounter(), new Runnable() {
                            @Override
                            public void run() {
                                int size = list.size();
                                long[] array = new long[size];
                                for (int index = 0; index < size; index++) {
                                    array[index] = list.get(index).getId();
                                }

                                // 更新status到uploaded
                                syncUploadedIds(array);

                                // 删除已经上传完的记录
                                store.deleteUploaded();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                int size = list.size();
                                for (int index = 0; index < size; index++) {
                                    pendingIds.remove(list.get(index).getId());
                                }

                                continueNextTask(true);
                            }
                        });
                    }

                    @Override
                    public void onFail(int statusCode, BiResponse aimsResponse, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                        BiLogger.logError("uploadBatchData fail, code: " + statusCode + "message: " + message);
                        // No status is written on failure, so the rows stay in the database and a
                        // later round can pick them up again once their ids leave pendingIds.
                        notifyFailure(statusCode, list, aimsResponse);

                        int size = list.size();
                        for (int index = 0; index < size; index++) {
                            pendingIds.remove(list.get(index).getId());
                        }

                        // 执行下一个任务
                        continueNextTask(false);
                    }

                    @Override
                    public void onFinished(RestVolleyRequest restVolleyRequest) {
                        super.onFinished(restVolleyRequest);

                        getCounter().decrement();
                    }

                });
    }

    /**
     * Posts only the first record, as produced by its toData, to the endpoint for its action type;
     * a null or empty list sends nothing and leaves the counter untouched.
     */
    private void uploadSingleEntry(final CopyOnWriteArrayList<LogRecord> list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        getCounter().increment();
        LogRecord record = list.get(0);
        BiUploadClient.postLog(appContext, record.toData(appContext), LogType.to(record.getActionType()), new UploadSingleCallback(this, record));
    }

    /**
     * Result handler for a single record. As a nested class it can reach the manager's private
     * pendingIds, store and continueNextTask. On failure it releases the id and counts a failure;
     * on success it notifies listeners, then marks and deletes the row and chains the next round
     * through the two runnables below.
     */
    public static class UploadSingleCallback extends RestVolleyCallback<BiResponse> {

        public final LogRecord record;
        public final BiUploadManager manager;
        public UploadSingleCallback(BiUploadManager manager, LogRecord logRecord) {
            this.manager = manager;
            this.record = logRecord;
        }

        @Override
        public void onFail(int statusCode, BiResponse aimsResponse, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
            BiLogger.logWarning("uploadSingleData fail, code: " + statusCode + "message: " + message);
            manager.notifyFailure(statusCode, record, aimsResponse);

            manager.pendingIds.remove(record.getId());

            manager.continueNextTask(false);
        }

        @Override
        public void onSuccess(int statusCode, BiResponse aimsResponse, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
            BiLogger.logError("uploadSingleData success, code: " + statusCode + "message: " + message + ",data: " + aimsResponse.toString());

            manager.notifySuccess(statusCode, record, aimsResponse);

            JournalTasks.runWithCallbacks(manager.getCounter(), new MarkUploadedRunnable(this), new ClearPendingRunnable(this));
        }

        @Override
        public void onFinished(RestVolleyRequest restVolleyRequest) {
            super.onFinished(restVolleyRequest);

            manager.getCounter().decrement();
        }
    }

    /**
     * First half of a single-record success: writes the uploaded status for the record, queuing
     * its id if the write returns -1, then deletes uploaded rows.
     */
    public static class MarkUploadedRunnable implements Runnable {

        private final UploadSingleCallback callback;

        public MarkUploadedRunnable(UploadSingleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.manager.syncUploadedIds(new long[]{callback.record.getId()});
            callback.manager.store.deleteUploaded();
        }
    }

    /**
     * Second half: frees the record's id for later rounds and chains the next round as a success.
     */
    public static class ClearPendingRunnable implements Runnable {

        private final UploadSingleCallback callback;

        public ClearPendingRunnable(UploadSingleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            callback.manager.pendingIds.remove(callback.record.getId());

            callback.manager.continueNextTask(true);
        }
    }
}
