/*
 * Schedules slice downloads in groups. Slice rows and one group row per group live in
 * SliceDownloadDatabase. A group waits in pendingGroups until scheduleTask moves it into
 * activeGroups, and its unfinished slices go to the DownloadManager2 engine in batches of up to
 * five. Engine callbacks arrive through downloadListener, which stores slice progress and status,
 * folds them into the group's status and summed progress, and reports to the DownloadListener2
 * through mainHandler. groupTaskIds holds the URLs each group has with the engine, so each
 * finished slice can top its group back up. A group with no unfinished slice is marked 197 and
 * leaves the pool.
 */
package app.download.slice;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceGroupInfo;

import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.operator.SqlArgs;
import app.core.SdkConfig;
import app.download.DownloadManager2;
import app.download.SimpleDownloadListener;
import app.download.DownloadManager.BatchCallback;
import app.download.DownloadManager.IndexedPredicate;
import app.download.DownloadManager.Predicate;
import app.task.AsyncTask2;
import app.task.AsyncTaskRunner;
import app.util.ArgFormatter;
import app.util.ArrayUtils;
import app.util.FileUtils;
import app.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 分片下载管理类，按任务组调度分片下载
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SliceDownloadManager {

    private static final String TAG = "SliceDownloadManager";
    /**
     * 默认同时下载的组数
     */
    private static final int DEFAULT_POOL_SIZE = 1;
    /**
     * 同时下载的最大组数
     */
    private int maxActiveGroups = DEFAULT_POOL_SIZE;
    /**
     * 每個group下載任務數
     */
    private static final int MAX_SLICES_PER_GROUP = 5;
    /**
     * 主线程Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 任务队列
     */
    private List<SliceGroupInfo> pendingGroups = new CopyOnWriteArrayList<>();
    /**
     * 正在执行的任务组
     */
    private ConcurrentHashMap<Long, SliceGroupInfo> activeGroups = new ConcurrentHashMap<>();

    /**
     * 各组正在下载的任务URL
     */
    private Map<String, CopyOnWriteArrayList<String>> groupTaskIds = Collections.synchronizedMap(new HashMap<String, CopyOnWriteArrayList<String>>());
    /**
     * 同步锁
     */
    private Object lock = new Object();

    /**
     * Application context from SdkConfig, used to build the database helper, to check connectivity
     * in canStartTasks and to send the debug log broadcasts.
     */
    private Context context;

    /**
     * Store for slice rows (download_status, task_id, add_engine_time, group_id, downloaded_bytes)
     * and group rows; most methods here read or write it, mostly from AsyncTaskRunner background
     * work.
     */
    private SliceDownloadDatabase dao;

    /**
     * Group-level receiver set by setListener and cleared by unregisterListener and release; every
     * call to it is posted through mainHandler, so it runs on the main looper.
     */
    private DownloadListener2 listener;

    /**
     * 为true时，分片下载完成后校验文件MD5
     */
    private boolean paused = false;

    /**
     * 各任务的重试次数，key为下载引擎的任务ID
     */
    private Map<Long, Integer> retryCounts = Collections.synchronizedMap(new HashMap<Long, Integer>());

    private SliceDownloadManager() {
        // The engine is set up once per instance: four concurrent engine tasks, auto start, and
        // this class's downloadListener registered so engine callbacks drive the slice and group
        // updates below. setMaxActiveGroups later replaces the task count with the group limit,
        // and release unregisters the listener.
        DownloadManager2.getInstance().setMaxTaskCount(4);
        DownloadManager2.getInstance().setAutoStart(true);
        DownloadManager2.getInstance().registerListener(downloadListener);
        context = SdkConfig.getInstance().getContext();
        dao = new SliceDownloadDatabase(context);
    }

    /**
     * SliceDownloadManager单例
     */
    private static volatile SliceDownloadManager instance;

    /**
     * Double-checked locking on the volatile instance. release sets instance back to null, so the
     * next call builds a new manager, registers the listener again and creates a new database
     * helper.
     */
    public static SliceDownloadManager getInstance() {
        if (instance == null) {
            synchronized (SliceDownloadManager.class) {
                if (instance == null) {
                    instance = new SliceDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bridge from engine callbacks to the slice tables: byte counts go to the slice row and the
     * group's summed progress, batched progress is grouped by plus_info_1, and status changes go
     * to onSliceStatusChanged.
     */
    private SimpleDownloadListener downloadListener = new SimpleDownloadListener() {
        @Override
        public void onWriteFile(long taskId, long writeBytes, long totalBytes) {
            super.onWriteFile(taskId, writeBytes, totalBytes);
            Log.d(TAG, "onWriteFile  ---- taskId:" + taskId + "   writeBytes:" + writeBytes + "  totalBytes:" + totalBytes);
            // A task id of 0 is skipped because slice rows use task_id 0 for slices not yet linked
            // to an engine task, so an update where task_id equals 0 would hit all of those rows.
            if (taskId == 0) {
                return;
            }
            // 更新分片的下载状态
            ContentValues values = new ContentValues();
            // Each write callback marks the slice 192 with the engine's byte counts, then
            // refreshGroupProgress recomputes the group's total downloaded bytes in the background
            // from the stored rows.
            values.put("download_status", 192);
            values.put("downloaded_bytes", writeBytes);
            values.put("total_bytes", totalBytes);
            dao.updateDownloadsWhere(values, new DbQuery().where(new ConditionBuilder<>().whereLong("task_id", SqlArgs.equal(), taskId)));
            updateGroupProgress(SliceDownloadManager.this, taskId);
        }

        @Override
        public void onDownloadProgress(DownloadInfo[] infos) {
            if (ArrayUtils.isEmpty(infos)) {
                return;
            }
            Log.d(TAG, "onDownloadProgress size:" + infos.length + " group id:" + infos[0].getPlusInfo1() + "  downloadedBytes" + infos[0].getDownloadedBytes());
            // plus_info_1 carries the group id as text; duplicates are dropped, so a batch with
            // three slices of group 7 and one of group 9 yields groupIds [7, 9] and one group
            // query each.
            List<Long> groupIds = new ArrayList<Long>();
            for (DownloadInfo info : infos) {
                long groupId = ArgFormatter.toLong(info.getPlusInfo1());
                if (!groupIds.contains(groupId)) {
                    groupIds.add(groupId);
                }
            }
            notifyProgress(SliceDownloadManager.this, groupIds);
        }

        @Override
        public void onUpdateDownloadStatus(DownloadInfo download) {
            int status = download.getStatus();
            // A slice that ends in status 196 is also sent to the debug log broadcast before its
            // status is processed.
            if (status == 196) {
                logSliceStatus(SliceDownloadManager.this, download);
            }

            // When a slice ends with 196 or 197 its URL leaves the group's in-flight list. This
            // frees a place that postAddSlices counts when it sizes the next batch. It happens
            // here, before the background work in onSliceStatusChanged, so the freed place is
            // already counted when that work refills the group.
            if ((status == 196 || status == 197)
                    && groupTaskIds.containsKey(download.getPlusInfo1())) {
                groupTaskIds.get(download.getPlusInfo1()).remove(download.getTaskUrl());
            }
            onSliceStatusChanged(download);
        }

    };

    /**
     * 重置已提交引擎但没有taskId的分片（task_id为0且add_engine_time大于0），
     * 并按任务URL交给下载引擎重新处理
     */
    private void resubmitPendingSlices() {
        // Rows with task_id 0 but a positive add_engine_time were handed to the engine without an
        // engine id being stored back. They are reset to add_engine_time 0 and status 0, so
        // postAddSlices can pick them again, and the engine restarts its tasks whose task_url
        // matches. Any exception is printed and swallowed.
        try {
            SliceDownloadInfo[] infos = dao.queryDownloadsWhere("task_id = 0  and add_engine_time > 0  and download_status <> 197 ");
            if (infos == null || infos.length == 0) {
                return;
            }
            int len = infos.length;
            String[] taskURL = new String[len];
            for (int i = 0; i < len; i++) {
                infos[i].setAddEngineTime(0);
                infos[i].setDownloadStatus(0);
                taskURL[i] = infos[i].getDownloadUrl();
            }
            // The reset rows are saved before the engine restart is requested; the predicate
            // accepts every result and ignores its error code.
            dao.updateDownloadInfos(infos);
            DbQuery query = new DbQuery();
            query.where(new ConditionBuilder<>().whereArray("task_url", SqlArgs.in(len), taskURL));
            DownloadManager2.getInstance().restartByQuery(false, query, new IndexedPredicate<DownloadInfo>() {
                @Override
                public boolean accept(int errorCode, DownloadInfo[] infos) {
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加队列
     *
     * @param info
     */
    private void addGroupToPool(SliceGroupInfo info) {
        // A null group is ignored. Otherwise the group is appended only if no pending entry has
        // the same id. scheduleTask runs under lock either way, so re-adding a queued group still
        // gives the scheduler another pass.
        if (info == null) {
            return;
        }
        Log.d(TAG, "add task <--------> group id:" + info.getGroupId());
        synchronized (lock) {
            boolean exist = false;
            for (int i = pendingGroups.size() - 1; i >= 0; i--) {
                if (pendingGroups.get(i).getId() == info.getId()) {
                    // 在队列中已存在
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                // 不存在则添加到队列
                pendingGroups.add(info);
            }

            scheduleTask();
        }
    }

    /**
     * 更新DownloadInfo中被下载引擎添加的信息
     *
     * @param downloadInfo
     * @param downloads
     * @return
     */
    private SliceDownloadInfo matchTaskId(SliceDownloadInfo downloadInfo, DownloadInfo[] downloads) {
        // The engine's task id is the combineKey of file name and download URL, so that key is
        // rebuilt to find this slice among the engine's returned tasks and copy the engine row id
        // into downloadId; with no match the slice comes back unchanged.
        String taskId = SliceDownloadInfo.combineKey(downloadInfo.getFileName(), downloadInfo.getDownloadUrl());
        for (DownloadInfo info : downloads) {
            if (taskId.equals(info.getTaskId())) {
                downloadInfo.setDownloadId(info.getId());
                break;
            }
        }
        return downloadInfo;
    }

    /**
     * 判断任务是否可以被添加
     *
     * @param callback
     * @param infos
     */
    private boolean canStartTasks(BatchCallback<SliceDownloadInfo> callback, SliceDownloadInfo... infos) {

        // infos must hold at least one slice, and its group id stands for the whole batch. Checks
        // run in order: no network reports code 2, an existing group row reports code 6. In both
        // cases the callback is posted to the main thread and false is returned.
        long groupId = infos[0].getGroupId();

        if (!NetworkUtils.isConnected(context)) {
            callbackResult(callback, 2, infos);
            return false;
        }

        if (dao.hasGroup(groupId)) {
            callbackResult(callback, 6, infos);
            return false;
        }
        return true;
    }

    /**
     * 验证文件MD5
     *
     * @param expectedMd5
     * @param savePath
     * @return
     */
    private boolean verifyFile(String expectedMd5, String savePath) {
        // An empty expected MD5 counts as verified, so slices stored without an MD5 always pass
        // the check in onSliceStatusChanged.
        if (TextUtils.isEmpty(expectedMd5)) {
            return true;
        }
        return Md5Verifier.create().verify(expectedMd5, new File(savePath));
    }

    /**
     * 删除文件
     *
     * @param paths
     */
    private void deleteFiles(final String... paths) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                for (String path : paths) {
                    FileUtils.deleteFile(path);
                }
            }
        });
    }

    /**
     * 删除任务
     *
     * @param groupId
     * @param deleteFile
     * @param callback
     */
    private void deleteGroupWithCallback(long groupId, final boolean deleteFile, final IndexedPredicate callback) {
        // Builds a group_id equality query and passes deleteFile through; deleteSlicesWithCallback
        // reaches the same worker with deleteFile false.
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), groupId));
        deleteSliceInfos(deleteFile, query, callback);
    }

    /**
     * 删除分片
     *
     * @param callback
     * @param query
     */
    private void deleteSlicesWithCallback(DbQuery query, final IndexedPredicate callback) {
        // Removes only the slice rows and engine tasks matched by the query; group rows and the
        // in-memory pools are left as they are.
        deleteSliceInfos(false, query, callback);
    }

    /**
     * 异步删除分片信息以及文件
     *
     * @param deleteFile
     * @param query
     * @param callback
     */
    private void deleteSliceInfos(final boolean deleteFile, final DbQuery query,
                                  final IndexedPredicate callback) {

        AsyncTaskRunner.executeTask(new AsyncTask2<Object, Object[]>(null) {
            @Override
            public SliceDownloadInfo[] onDoInBackground(Object params) {
                // Engine ids and file paths are read from the rows before those rows are deleted,
                // since the rows are where they come from. The engine tasks are then deleted by
                // those ids, with deleteFile passed on.
                SliceDownloadInfo[] infos = dao.queryDownloads(query);

                if (!ArrayUtils.isEmpty(infos)) {
                    int len = infos.length;
                    long[] engineTaskIds = new long[len];
                    String[] paths = new String[len];
                    for (int i = 0; i < len; i++) {
                        engineTaskIds[i] = infos[i].getDownloadId();
                        paths[i] = infos[i].getFilePath();
                    }
                    dao.deleteDownloadsMatching(query);
                    if (!ArrayUtils.isEmpty(paths) && !deleteFile) {
                        for (int i = 0; i < len; i++) {
                            FileUtils.deleteFile(paths[i]);
                        }
                    }
                    DownloadManager2.getInstance().deleteTasks(deleteFile, new IndexedPredicate<DownloadInfo>() {
                        @Override
                        public boolean accept(int errorCode, DownloadInfo[] downloadInfos) {
                            return true;
                        }
                    }, engineTaskIds);
                }
                return infos;
            }

            @Override
            public void onPostExecuteForeground(Object[] result) {
                if (callback != null) {
                    // The callback gets code 0 on the foreground side once the background part
                    // ends, including when the query matched no slice.
                    callback.accept(0, null);
                }
            }
        });
    }

    /**
     * 从队列中删除任务组
     *
     * @param grouIds
     */
    private void deleteGroups(long... grouIds) {
        // For each id the group row is looked up to get its database id, which is the key used in
        // pendingGroups and activeGroups; ids without a group row are skipped. No scheduleTask
        // call follows, so a freed slot is filled only on the next scheduling call.
        for (int i = 0; i < grouIds.length; i++) {
            DbQuery query = new DbQuery();
            query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), grouIds[i]));
            SliceGroupInfo info = dao.queryGroup(query);
            if (info != null) {
                // Removing while iterating works here because pendingGroups is a
                // CopyOnWriteArrayList, whose iterator walks a snapshot.
                for (SliceGroupInfo item : pendingGroups) {
                    if (item.getId() == info.getId()) {
                        pendingGroups.remove(item);
                    }
                }
                activeGroups.remove(info.getId());
            }
        }
    }

    /**
     * Compares the group with the value under the first key that activeGroups' key set yields.
     * With the default limit of one active group, that is the only active group. Returns false
     * when nothing is active.
     */
    private boolean isHeadActive(SliceGroupInfo info) {
        if (!activeGroups.isEmpty()) {
            Set<Long> keys = activeGroups.keySet();
            Long[] ids = new Long[keys.size()];
            keys.toArray(ids);
            SliceGroupInfo current = activeGroups.get(ids[0]);
            if (current != null && current.getId() == info.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 状态发生变化，通知，更新组状态
     *
     * @param groupId
     */
    private void queryAndDispatchGroup(long groupId) {
        // Reloads the group row in the background so the listener gets the stored state, then
        // notifies with the first matching row; nothing is sent when no row matches.
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // The group ID is compared as a string against group_id.
                DbQuery query = new DbQuery().where(new ConditionBuilder<>().whereString(
                        "group_id", SqlArgs.equal(), ArgFormatter.valueOf(groupId)));
                SliceGroupInfo[] infos = dao.queryGroups(query);
                if (ArrayUtils.isEmpty(infos)) {
                    return;
                }
                SliceGroupInfo group = infos[0];
                notifyStatusChanged(group);
            }
        });
    }

    private void notifyStatusChanged(SliceGroupInfo group) {
        Log.d(TAG, "notifyDownloadUpdateStatus status:" + group.getStatus());
        // The group is converted on the calling thread, and only the listener call is posted to
        // the main looper; with no listener nothing is posted.
        DownloadInfo downloadInfo = SliceInfoConverter.groupToDownloadInfo(group);
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getListener(SliceDownloadManager.this).onGroupStatusChanged(downloadInfo);
                }
            });
        }
    }

    /**
     * Static forwarders like this one let the anonymous Runnables and tasks reach private members
     * through a manager reference; each passes its arguments on unchanged.
     */
    public static void dispatchStatusChanged(SliceDownloadManager manager, SliceGroupInfo group) {
        manager.notifyStatusChanged(group);
    }


    /**
     * 通知任务组的下载进度
     *
     * @param groupIds
     */
    private void dispatchGroupProgress(final List<Long> groupIds) {
        Log.d(TAG, "notifyProgress ......");
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Each group id is read back from the database in the background, and ids without
                // a group row are skipped. The listener is then called once on the main thread
                // with all found groups, or not at all if none was found.
                List<DownloadInfo> downloadInfos = new ArrayList<>();
                for (int i = 0; i < groupIds.size(); i++) {
                    long groupId = groupIds.get(i);
                    DbQuery query = new DbQuery().where(new ConditionBuilder<>().whereLong(
                            "group_id", SqlArgs.equal(), groupId));
                    SliceGroupInfo[] infos = dao.queryGroups(query);
                    if (ArrayUtils.isEmpty(infos)) {
                        continue;
                    }
                    downloadInfos.add(SliceInfoConverter.groupToDownloadInfo(infos[0]));
                }
                // The list is copied into a final array so the posted Runnable can capture it.
                final DownloadInfo[] infos = new DownloadInfo[downloadInfos.size()];
                for (int i = 0; i < downloadInfos.size(); i++) {
                    infos[i] = downloadInfos.get(i);
                }

                if (getListener(SliceDownloadManager.this) != null && !ArrayUtils.isEmpty(infos)) {
                    getMainHandler(SliceDownloadManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            getListener(SliceDownloadManager.this).onGroupsProgress(infos);
                        }
                    });
                }
            }
        });
    }

    /**
     * 更新总的下载进度
     *
     * @param taskId
     */
    private void refreshGroupProgress(final long taskId) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Group progress comes from the database, not the callback. The slice row for
                // taskId gives the group id, and the sum of downloaded_bytes over that group's
                // slices becomes group_downloaded. For example, slices at 100, 250 and 0 bytes
                // give current 350.
                DbQuery query = new DbQuery();
                query.where(new ConditionBuilder<>().whereLong("task_id", SqlArgs.equal(), taskId));
                SliceDownloadInfo[] infos = dao.queryDownloads(query);
                if (ArrayUtils.isEmpty(infos)) {
                    return;
                }
                long gId = infos[0].getGroupId();
                String sum = "group_id=" + gId + " and downloaded_bytes > 0 ";
                long current = dao.sumDownloadedBytes(sum);

                boolean changed = false;
                long total = 0;
                // Fetching at most two rows is enough to tell whether the group has exactly one
                // slice; only in that case is the group's total_size overwritten with that slice's
                // file size.
                String taskStr = "group_id=" + gId + " limit 2 ";
                SliceDownloadInfo[] taskInfos = dao.queryDownloadsWhere(taskStr);
                if (!ArrayUtils.isEmpty(taskInfos) && taskInfos.length == 1) {
                    changed = true;
                    total = taskInfos[0].getFileSize();
                }

                // 查询任务组
                query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), gId));
                final SliceGroupInfo[] groupInfos = dao.queryGroups(query);

                if (ArrayUtils.isEmpty(groupInfos)) {
                    return;
                }
                SliceGroupInfo group = groupInfos[0];

                // 更新数据库的总大小
                ContentValues values = new ContentValues();
                values.put("group_downloaded", current);
                if (changed) {
                    values.put("total_size", total);
                }
                dao.updateGroups(values, query);
                // The total sent to the listener comes from the group row as read before this
                // update.
                total = group.getTotalSize();
                dispatchProgress(gId, current, total);
            }
        });
    }

    /**
     * A null callback is ignored; otherwise onBatch is posted to the main looper with the given
     * code and the original slices.
     */
    private void callbackResult(final BatchCallback<SliceDownloadInfo> callback, final int errorCode, final SliceDownloadInfo[] infos) {
        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onBatch(errorCode, infos);
            }
        });
    }

    /**
     * 停止
     *
     * @param main
     */
    private void stopGroup(SliceGroupInfo main) {
        // Only a status accepted by SliceInfoConverter.isStoppable changes. The group is saved as
        // 193 and announced, the engine pauses this group's tasks whose task_status is 192, 191 or
        // 190, and the in-flight URL list is dropped. The group leaves the pool in every case, and
        // removeFromPool then schedules the next one.
        if (SliceInfoConverter.isStoppable(main.getStatus())) {
            main.setStatus(193);
            dao.updateGroupInfo(main);
            notifyStatusChanged(main);
            DbQuery query = new DbQuery();
            ArrayList<String> status = new ArrayList<>();
            status.add(String.valueOf(192));
            status.add(String.valueOf(191));
            status.add(String.valueOf(190));
            query.where(new ConditionBuilder<>().
                    whereLong("plus_info_1", SqlArgs.equal(), main.getGroupId()).and()
                    .whereList("task_status", SqlArgs.in(status.size()), status));
            DownloadManager2.getInstance().pauseByQuery(query);
            groupTaskIds.remove(String.valueOf(main.getGroupId()));
        }
        removeFromPool(main.getId());
    }

    /**
     * 新增切片，通知引擎工作
     *
     * @param groupId
     */
    private void postAddSlices(long groupId) {
        Log.d(TAG, "postAddEvent groupId:" + groupId);
        // The batch size is five minus the URLs already with the engine; for example, three in
        // flight gives limit 2, so this path keeps the group at up to five engine tasks. Only rows
        // with task_id 0 and add_engine_time 0 are picked, that is, rows not yet submitted.
        if (!groupTaskIds.containsKey(String.valueOf(groupId))) {
            groupTaskIds.put(String.valueOf(groupId), new CopyOnWriteArrayList<String>());
        }
        String searchAddTask = "group_id=" + groupId + " and task_id = 0  and add_engine_time = 0  limit " +
                (MAX_SLICES_PER_GROUP - groupTaskIds.get(String.valueOf(groupId)).size());
        SliceDownloadInfo[] infos = dao.queryDownloadsWhere(searchAddTask);
        if (ArrayUtils.isEmpty(infos)) {
            return;
        }

        SliceDownloadInfo[] downloads = new SliceDownloadInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            downloads[i] = infos[i];
        }
        addSliceTasks(null, downloads);
    }

    public static void updateGroupProgress(SliceDownloadManager manager, long taskId) {
        manager.refreshGroupProgress(taskId);
    }


    /**
     * 批量新增切片，通知引擎工作
     *
     * @param callback
     * @param downloads
     */
    private void addSliceTasks(final BatchCallback<SliceDownloadInfo> callback, final SliceDownloadInfo... downloads) {
        // Order matters here. URLs join groupTaskIds, and add_engine_time is stamped and saved,
        // before the engine call. A postAddSlices run that comes before the engine answers
        // therefore neither counts those places as free nor picks the same rows again.
        final int len = downloads.length;

        if (len == 0) {
            return;
        }

        final DownloadInfo[] downloadInfos = new DownloadInfo[len];
        for (int i = 0; i < len; i++) {
            // Null entries stay null in downloadInfos and are skipped when URLs are registered.
            if (downloads[i] != null) {
                downloadInfos[i] = downloads[i].toDownloadInfo();
                broadcastLog("添加任务: " + downloads[i].toString());
            }
        }

        for (int i = 0; i < len; i++) {
            if (downloadInfos[i] != null && groupTaskIds.containsKey(downloadInfos[i].getPlusInfo1())) {
                groupTaskIds.get(downloadInfos[i].getPlusInfo1()).add(String.valueOf(downloadInfos[i].getTaskUrl()));
            }
        }

        for (SliceDownloadInfo info : downloads) {
            info.setAddEngineTime(System.currentTimeMillis());
        }
        dao.updateDownloadInfos(downloads);
        // The engine's answer is handled in a background task. On code 0, each slice gets its
        // engine row id through matchTaskId and is saved. On any other code, every slice in the
        // batch is saved as 196 with add_engine_time 0 and its URL is freed. A DownloadInfo
        // carrying the code then goes through onSliceStatusChanged, so the group status follows.
        final BatchCallback<DownloadInfo> downloadCallback = new BatchCallback<DownloadInfo>() {
            @Override
            public boolean onBatch(final int errorCode, DownloadInfo[] infos) {
                Log.d(TAG, "onUpdateDownloadStatus  ----  taskId: ADD" + downloadInfos[0].getId()
                        + "  status:" + downloadInfos[0].getStatus() + "errorCode:"
                        + errorCode);
                AsyncTaskRunner.executeTask(new AsyncTask2<SliceDownloadInfo[], SliceDownloadInfo[]>(downloads) {
                    @Override
                    public SliceDownloadInfo[] onDoInBackground(SliceDownloadInfo[] requestInfos) {
                        if (errorCode == 0) {
                            // 添加成功，更新分片信息
                            for (SliceDownloadInfo request : requestInfos) {
                                matchTaskIdRequest(SliceDownloadManager.this, request, infos);
                                dao.updateDownloadInfos(requestInfos);
                            }
                        } else {
                            // 新增失败，设置异常状态并重置add_engine_time
                            for (SliceDownloadInfo info : downloads) {
                                info.setDownloadStatus(196);
                                info.setAddEngineTime(0);
                            }
                            dao.updateDownloadInfos(downloads);
                            for (SliceDownloadInfo info : downloads) {
                                if (groupTaskIds.containsKey(String.valueOf(info.getGroupId()))) {
                                    groupTaskIds.get(String.valueOf(info.getGroupId())).remove(String.valueOf(info.getDownloadUrl()));
                                }
                                DownloadInfo downloadInfo = info.toDownloadInfo();
                                downloadInfo.setErrorCode(errorCode);
                                onSliceStatusChangedRequest(SliceDownloadManager.this, downloadInfo);
                            }
                        }
                        return new SliceDownloadInfo[0];
                    }

                    @Override
                    public void onPostExecuteForeground(SliceDownloadInfo[] result) {

                    }
                });
                return true;
            }
        };
        DownloadManager2.getInstance().addTasks(downloadCallback, downloadInfos);
    }

    public static boolean checkFileMd5(SliceDownloadManager manager, final String md5, final String filePath) {
        return manager.verifyFile(md5, filePath);
    }

    private void addGroupSlices(SliceGroupInfo info) {
        postAddSlices(info.getGroupId());
    }

    public static boolean isGroupActive(SliceDownloadManager manager, SliceGroupInfo info) {
        return manager.isHeadActive(info);
    }

    /**
     * 开始任务组
     *
     * @param group
     */
    private void startGroup(SliceGroupInfo group) {
        Log.d(TAG, "processResume --------- groupId:" + group.getGroupId());
        // A total of 0 never counts as complete here, so a group with no known size falls through
        // to the slice query.
        if (group.getDownloadedSize() == group.getTotalSize() && group.getTotalSize() > 0) {
            group.setStatus(197);
            dao.updateGroupInfo(group);
            notifyStatusChanged(group);
            // removeFromPool calls scheduleTask, so the next pending group can start from inside
            // this call.
            removeFromPool(group.getId());
        } else {
            // Three outcomes follow. If no slice other than 197 is left, the group is marked
            // finished with downloaded set to total. If some of up to five unfinished slices
            // failed after getting an engine id, those are resumed. Otherwise new slices are
            // submitted through postAddSlices.
            String searchTaskStr = "group_id=" + group.getGroupId() + " and download_status <> 197 limit " + MAX_SLICES_PER_GROUP;
            SliceDownloadInfo[] downloads = dao.queryDownloadsWhere(searchTaskStr);
            if (ArrayUtils.isEmpty(downloads)) {
                // 说明组内所有的任务下载完成
                group.setStatus(197);
                group.setDownloadedSize(group.getTotalSize());
                dao.updateGroupInfo(group);
                notifyStatusChanged(group);
            } else {
                List<SliceDownloadInfo> errorDownloads = new ArrayList<>();
                for (SliceDownloadInfo info : downloads) {
                    // A slice counts as a failure to resume only if it has a positive engine id;
                    // failed slices never handed to the engine are not collected here.
                    if (SliceInfoConverter.isError(info) && info.getDownloadId() > 0) {
                        errorDownloads.add(info);
                    }
                }
                if (ArrayUtils.isEmptyList(errorDownloads)) {
                    addGroupSlices(group);
                } else {
                    ArrayList<String> ids = new ArrayList<>();
                    // The loop caps the list at five ids; with two failed slices, passes i=2 to 4
                    // add nothing.
                    for (int i = 0; i < MAX_SLICES_PER_GROUP; i++) {
                        if (i < errorDownloads.size()) {
                            ids.add(String.valueOf(errorDownloads.get(i).getDownloadId()));
                        }
                    }
                    // deleteSliceRecords sends these engine _id values to the engine's
                    // resumeByQuery, so the failed tasks are resumed rather than new slices being
                    // added.
                    deleteSliceRecords(ids);
                }
            }
        }
    }

    public static void enqueueSlices(SliceDownloadManager manager, long groupId) {
        manager.postAddSlices(groupId);
    }

    private void onSliceStatusChanged(final DownloadInfo download) {
        // Runs in the background in three steps: a retry check for failed slices, then saving the
        // slice's status, bytes and path to its row, then folding the status into the group row
        // and listener. Groups stored as 193 only get the slice-level save.
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // A 196 with error code 1 or HTTP 416 is retried up to three times per engine
                // task. The count in retryCounts goes 1, 2, 3, and each retry resets the row and
                // engine task through deleteSliceFile; the status is then treated as 197 for the
                // rest of this call. A fourth such failure keeps 196.
                if (download.getStatus() == 196 && (download.getErrorCode() == 1
                        || download.getHttpStatus() == 416)) {
                    Long taskId = download.getId();
                    boolean hasKey = retryCounts.containsKey(taskId);
                    if (!hasKey || retryCounts.get(taskId) < 3) {
                        retryCounts.put(taskId, hasKey ? retryCounts.get(taskId) + 1 : 1);
                        Log.d(TAG, "slice error retry :" + download.getStatus() + " downloadURL:" + download.getTaskUrl() +
                                " --download ErrorCode:" + download.getErrorCode() + "--download http code:" + download.getHttpStatus());
                        deleteSliceFileRequest(SliceDownloadManager.this, download);
                        download.setStatus(197);
                    }
                }

                long groupId = ArgFormatter.toLong(download.getPlusInfo1());
                int status = download.getStatus();
                int errorCode = download.getErrorCode();
                int httpCode = download.getHttpStatus();
                String fileName = download.getTaskUrl();

                //更新taskList
                DbQuery sliceQuery = new DbQuery();
                // The slice row is matched on both the engine task id and task_url.
                sliceQuery.where(new ConditionBuilder<>().whereLong(
                        "task_id", SqlArgs.equal(), download.getId()).and()
                        .whereString("task_url", SqlArgs.equal(), download.getTaskUrl()));
                ContentValues values = new ContentValues();
                values.put("download_status", status);
                values.put("downloaded_bytes", download.getDownloadedBytes());
                values.put("file_path", download.getFilePath());
                dao.updateDownloadsWhere(values, sliceQuery);

                // 查询任务组
                DbQuery query = new DbQuery();
                query.where(new ConditionBuilder<>().whereLong(
                        "group_id", SqlArgs.equal(), groupId));
                SliceGroupInfo group = dao.queryGroup(query);
                if (group == null) {
                    return;
                }
                Log.d("callback---->", "gs:" + group.getStatus() + "   downloadStatus:" + status);
                // A stopped group (193) keeps its row; later slice callbacks neither change it nor
                // notify.
                if (group != null && group.getStatus() != 193) {
                    int groupStatus = group.getStatus();
                    group.setErrorCode(errorCode);
                    group.setHttpStatus(httpCode);
                    group.setName(fileName);
                    // A failed group ignores 190 to 193 from its other slices, so one failure is
                    // not overwritten by slices that are still queued, running or pausing.
                    if (groupStatus == 196 &&
                            (status == 190 ||
                                    status == 191 ||
                                    status == 192 ||
                                    status == 193)) {
                        // 组已处于失败状态，不处理后续回调
                        return;
                    }

                    // Each of these statuses is written and announced only when the group is not
                    // already in it, so repeated slice callbacks give one group notification; 191
                    // is also skipped while the group is at 192.
                    if (status == 190) {
                        if (groupStatus != 190) {
                            group.setStatus(status);
                            group.setErrorCode(0);
                            dao.updateGroupInfo(group);
                            dispatchStatusChanged(SliceDownloadManager.this, group);
                        }
                    } else if (status == 191) {
                        if (groupStatus != 191 &&
                                groupStatus != 192) {
                            group.setStatus(status);
                            group.setErrorCode(0);
                            dao.updateGroupInfo(group);
                            dispatchStatusChanged(SliceDownloadManager.this, group);
                        }
                    } else if (status == 192) {
                        if (groupStatus != 192) {
                            group.setStatus(status);
                            dao.updateGroupInfo(group);
                            dispatchStatusChanged(SliceDownloadManager.this, group);
                        }
                    } else if (status == 193) {
                        if (groupStatus != 193) {
                            group.setStatus(status);
                            dao.updateGroupInfo(group);
                            dispatchStatusChanged(SliceDownloadManager.this, group);
                        }
                    } else if (status == 196) {
                        // A first failure marks the group 196 and announces it. The slice is reset
                        // only if its error code is 14. refreshGroup then stops the group, which
                        // takes it out of the pool and schedules the next one.
                        if (groupStatus != 196) {
                            group.setStatus(status);
                            dao.updateGroupInfo(group);
                            dispatchStatusChanged(SliceDownloadManager.this, group);

                            // 如果md5校验失败，将已下载文件删除
                            if (errorCode == 14) {
                                group.setErrorCode(14);
                                deleteSliceFileRequest(SliceDownloadManager.this, download);
                            }
                            refreshGroup(groupId);
                        }

                    } else if (status == 197) {
                        // 开启校验时，文件下载完成后校验md5，失败则重置该分片
                        if (paused) {
                            // With paused set to true, each finished slice is checked against the
                            // MD5 stored in its row. A mismatch sets error 14, fails and announces
                            // the group, resets the slice, stops the group and ends this call
                            // before the completion check.
                            String whereStr = "task_id=" + download.getId();
                            SliceDownloadInfo[] files = dao.queryDownloadsWhere(whereStr);
                            if (files != null && files.length > 0) {
                                String targetMd5 = files[0].getMd5();
                                boolean isSuccess = checkFileMd5(SliceDownloadManager.this, files[0].getMd5(), download.getFilePath());
                                if (!isSuccess) {
                                    group.setErrorCode(14);
                                    download.setErrorCode(14);
                                    download.setMd5(targetMd5);

                                    group.setStatus(196);
                                    dao.updateGroupInfo(group);
                                    dispatchStatusChanged(SliceDownloadManager.this, group);
                                    deleteSliceFileRequest(SliceDownloadManager.this, download);
                                    refreshGroup(groupId);
                                    logSliceStatus(SliceDownloadManager.this, download);
                                    return;
                                }
                            }
                        }
                        logSliceStatus(SliceDownloadManager.this, download);
                        // Completion is checked only while the group is 192 or 190; one row not at
                        // 197 is enough to show that work remains.
                        if (groupStatus == 192 || groupStatus == 190) {
                            String headTaskStr = "group_id=" + groupId + " and download_status <> 197 limit 1 ";
                            SliceDownloadInfo[] headTask = dao.queryDownloadsWhere(headTaskStr);
                            if (ArrayUtils.isEmpty(headTask)) {
                                // 说明组内所有的任务下载完成
                                group.setStatus(197);
                                group.setDownloadedSize(group.getTotalSize());
                                dao.updateGroupInfo(group);
                                dispatchStatusChanged(SliceDownloadManager.this, group);
                                removeGroup(SliceDownloadManager.this, group.getId());
                                deleteGroup(SliceDownloadManager.this, groupId, true, null);
                            } else {
                                // If this group is the one isHeadActive finds, its freed engine
                                // places are refilled; otherwise scheduling runs instead.
                                if (isGroupActive(SliceDownloadManager.this, group)) {
                                    enqueueSlices(SliceDownloadManager.this, groupId);
                                } else {
                                    scheduleTasks(SliceDownloadManager.this);
                                }
                            }
                        }
                    } else {
                        // Any other status is copied into the group as is and announced.
                        group.setStatus(status);
                        dao.updateGroupInfo(group);
                        dispatchStatusChanged(SliceDownloadManager.this, group);
                    }
                }
            }
        });
    }

    public static void scheduleTasks(SliceDownloadManager manager) {
        manager.scheduleTask();
    }

    public static void removeGroup(SliceDownloadManager manager, long groupId) {
        manager.removeFromPool(groupId);
    }

    public static void deleteGroup(SliceDownloadManager manager, long groupId, boolean deleteFile,
                                   IndexedPredicate callback) {
        manager.deleteGroupWithCallback(groupId, deleteFile, callback);
    }

    public static void dispatchProgress(final SliceDownloadManager manager, long groupId,
                                        long current, long total) {
        manager.dispatchProgress(groupId, current, total);
    }

    public static DownloadListener2 getListener(SliceDownloadManager manager) {
        return manager.listener;
    }

    private void clearPools() {
        // Empties both pools under lock without touching groupTaskIds or the database;
        // restoreGroups calls it before stopping the stored groups.
        synchronized (lock) {
            pendingGroups.clear();
            activeGroups.clear();
        }
    }

    public static Handler getMainHandler(SliceDownloadManager manager) {
        return manager.mainHandler;
    }

    /**
     * 从队列中移除
     */
    private void removeFromPool(long id) {
        Log.d(TAG, "remove task <--------> id:" + id);
        // Removes the last pending entry with this id, frees the active slot and schedules, all
        // under lock, so the next pending group can start before this returns.
        synchronized (lock) {
            for (int i = pendingGroups.size() - 1; i >= 0; i--) {
                if (pendingGroups.get(i).getId() == id) {
                    pendingGroups.remove(i);
                    break;
                }
            }
            Log.d(TAG, "mActivePool: remove" + id);
            activeGroups.remove(id);
            scheduleTask();
        }
    }

    public static void resubmitPending(SliceDownloadManager manager) {
        manager.resubmitPendingSlices();
    }

    /**
     * 删除异常文件，重置任务
     */
    private void deleteSliceFile(DownloadInfo info) {
        // Resets the slice row through the database, then restarts the engine task by its id with
        // no callback.
        dao.resetDownload(info);
        DownloadManager2.getInstance().restartTask(info.getId(), null);
    }

    /**
     * 更新进度条
     *
     * @param groupIds
     */
    public static void notifyProgress(SliceDownloadManager manager, List<Long> groupIds) {
        manager.dispatchGroupProgress(groupIds);
    }

    /**
     * 停止任务
     *
     * @param manager
     * @param main
     */
    public static void stopGroupRequest(SliceDownloadManager manager, SliceGroupInfo main) {
        manager.stopGroup(main);
    }

    /**
     * 继续下载
     */
    public static void resumeGroupRequest(SliceDownloadManager manager, SliceGroupInfo group) {
        manager.resumeGroup(group);
    }

    private void resumeGroup(SliceGroupInfo group) {
        Log.d(TAG, "resume ......");
        // Only groups accepted by SliceInfoConverter.canResume are queued again.
        if (SliceInfoConverter.canResume(group)) {
            queueGroup(group);
        }
    }

    /**
     * 删除Group信息Id列表
     *
     * @param manager
     * @param groupIds
     */
    public static void removeGroupsRequest(SliceDownloadManager manager, long[] groupIds) {
        manager.deleteGroups(groupIds);
    }

    /**
     * 从数据库中删除
     */
    public static void deleteSlicesRequest(SliceDownloadManager manager, DbQuery query,
                                           IndexedPredicate callback) {
        manager.deleteSlicesWithCallback(query, callback);
    }

    /**
     * 判断任务能否开始下载
     *
     * @param manager
     * @param callback
     * @param infos
     * @return
     */
    public static boolean canStartRequest(SliceDownloadManager manager,
                                          BatchCallback callback,
                                          SliceDownloadInfo[] infos) {
        return manager.canStartTasks(callback, infos);
    }

    /**
     * 停止单个任务
     *
     * @param info
     */
    private void pauseSlice(SliceDownloadInfo info) {
        // Pauses the slice's engine task by the engine id stored in the slice.
        DownloadManager2.getInstance().pauseTask(info.getDownloadId());
    }

    public static void addGroupToPoolRequest(SliceDownloadManager manager, SliceGroupInfo info) {
        manager.addGroupToPool(info);
    }

    /**
     * 继续下载
     */
    private void queueGroup(SliceGroupInfo group) {
        if (group != null) {
            // The group is saved as 190 before it is queued. The listener is notified from a fresh
            // database read, and addGroupToPool may start the group at once if a slot is free.
            group.setStatus(190);
            dao.updateGroupInfo(group);
            queryAndDispatchGroup(group.getGroupId());
            addGroupToPool(group);
        }
    }

    public static void callbackRequest(SliceDownloadManager manager,
                                       BatchCallback callback,
                                       int errorCode, SliceDownloadInfo[] infos) {
        manager.callbackResult(callback, errorCode, infos);
    }

    /**
     * 按引擎任务的_id列表交给下载引擎处理
     *
     * @param taskIds
     */
    private void deleteSliceRecords(ArrayList<String> taskIds) {
        // Builds an IN query over the engine's _id column with one placeholder per id and asks the
        // engine to resume the matching tasks.
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().whereList("_id",
                SqlArgs.in(taskIds.size()), taskIds));
        DownloadManager2.getInstance().resumeByQuery(query);
    }

    /**
     * 处理返回值
     *
     * @param manager
     * @param info
     * @param infos
     * @return
     */
    public static SliceDownloadInfo matchTaskIdRequest(SliceDownloadManager manager,
                                                       SliceDownloadInfo info, final DownloadInfo[] infos) {
        return manager.matchTaskId(info, infos);
    }

    /**
     * 任务调度,每次有任务进入或执行完成后调用该方法
     */
    private void scheduleTask() {
        Log.i(TAG, "scheduleTask:" + activeGroups.size() + "::" + pendingGroups.size());
        // Starts at most one group per call. The first pending group not yet active is put into
        // activeGroups before startGroup runs, so a nested scheduleTask reached from startGroup
        // sees it as active. A group stays in pendingGroups while active and leaves only through
        // removeFromPool, deleteGroups or a clear.
        if (activeGroups.size() < maxActiveGroups && !pendingGroups.isEmpty()) {
            SliceGroupInfo group = null;
            for (SliceGroupInfo item : pendingGroups) {
                if (!activeGroups.containsKey(item.getId())) {
                    group = item;
                    break;
                }
            }
            if (group != null) {
                Log.d(TAG, "mActivePool:" + group.getId());
                activeGroups.put(group.getId(), group);

                startGroup(group);
            }
        }
    }


    /**
     * 広播
     */
    public static void logSliceStatus(SliceDownloadManager manager, DownloadInfo info) {
        manager.broadcastSliceStatus(info);
    }

    private void dispatchProgress(final long groupId, final long current, final long total) {
        // Posts the group id with its summed downloaded bytes and total to the listener on the
        // main looper; with no listener nothing is posted.
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    getListener(SliceDownloadManager.this).onProgress(groupId, current, total);
                }
            });
        }
    }

    public static Map getGroupTaskIds(SliceDownloadManager manager) {
        return manager.groupTaskIds;
    }

    /**
     * 廣播狀態
     *
     * @param info
     */
    private void broadcastSliceStatus(DownloadInfo info) {
        // Only when DebugUtils reports debugging enabled: the slice's status, codes, URL and
        // sizes, plus its MD5 if present, are logged and sent as an application broadcast under
        // the log extra.
        if (DebugUtils.isDebugEnabled(context)) {
            String downloadInfo = "---Slice-- status:" + info.getStatus() + " errorCode:" + info.getErrorCode() + " httpCode:" + info.getHttpStatus() + " URL:" + info.getTaskUrl() + " totalSize: " + info.getTotalBytes() + " downloadSize: " + info.getDownloadedBytes();
            if (!TextUtils.isEmpty(info.getMd5())) {
                downloadInfo += "  MD5 :" + info.getMd5();
            }
            Log.d("SliceDownload", downloadInfo);
            Intent intent = new Intent();
            intent.setAction("com.quavivik.ocs.download.log");
            intent.putExtra("log", downloadInfo);
            if (context != null) {
                context.getApplicationContext().sendBroadcast(intent);
            }
        }
    }


    public static void onSliceStatusChangedRequest(SliceDownloadManager manager, DownloadInfo status) {
        manager.onSliceStatusChanged(status);
    }

    /**
     * 廣播
     *
     * @param msg
     */
    private void broadcastLog(String msg) {
        // Same debug-only log and broadcast as broadcastSliceStatus, for a free-form message.
        if (DebugUtils.isDebugEnabled(context)) {
            Log.d("SliceDownload", msg);
            Intent intent = new Intent();
            intent.setAction("com.quavivik.ocs.download.log");
            intent.putExtra("log", msg);
            if (context != null) {
                context.getApplicationContext().sendBroadcast(intent);
            }
        }
    }

    public static Map getRetryCounts(SliceDownloadManager manager) {
        return manager.retryCounts;
    }

    public static void deleteSliceFileRequest(SliceDownloadManager manager, DownloadInfo download) {
        manager.deleteSliceFile(download);
    }

    /**
     * 设置任务监听
     *
     * @param listener
     */
    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setMaxActiveGroups(int maxGroups) {
        // Values of 0 or below are ignored. The engine task count is set to the same number,
        // replacing the four set in the constructor; for example, 3 allows three active groups and
        // three engine tasks in total.
        if (maxGroups > 0) {
            maxActiveGroups = maxGroups;
            DownloadManager2.getInstance().setMaxTaskCount(maxGroups);
        }
    }

    /**
     * 根据本地文件校正所有分片的已下载大小和状态
     */
    public void verifyDownloadedFiles() {
        // Runs on the calling thread. For each slice with a path, a missing file gives size 0 and
        // status 193. An existing file's length becomes the downloaded size, and the status
        // becomes 197 if that length equals a positive file size. A shorter file keeps its old
        // status. All rows are written back in one call.
        SliceDownloadInfo[] infos = dao.getAllDownloads();
        if (!ArrayUtils.isEmpty(infos)) {
            for (SliceDownloadInfo info : infos) {
                if (!TextUtils.isEmpty(info.getFilePath())) {
                    File file = new File(info.getFilePath());
                    if (!file.exists()) {
                        info.setDownloadedSize(0);
                        info.setDownloadStatus(193);
                    } else {
                        info.setDownloadedSize(file.length());
                        if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0) {
                            info.setDownloadStatus(197);
                        }
                    }
                }
            }
            dao.updateDownloadInfos(infos);
        }
    }

    public void addSlices(final BatchCallback<SliceDownloadInfo> callback,
                          final SliceDownloadInfo... infos) {
        // Null or empty input returns without any callback.
        if (infos == null || infos.length == 0) {
            return;
        }

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // In the background: canStartRequest may reject the batch with code 2 or 6, and a
                // failed insert reports code 1. On success, one group row is created with the
                // first inserted slice's group id and tag, the file sizes of all slices summed,
                // and status 190. That group is queued, code 0 is reported and the group is
                // announced.
                if (canStartRequest(SliceDownloadManager.this, callback, infos)) {
                    SliceDownloadInfo[] values = dao.insertDownloads(infos);
                    if (ArrayUtils.isEmpty(values)) {
                        callbackRequest(SliceDownloadManager.this, callback, 1, infos);
                    } else {
                        SliceGroupInfo info = new SliceGroupInfo();
                        info.setGroupId(values[0].getGroupId());
                        info.setTotalSize(SliceInfoConverter.sumFileSize(infos));
                        info.setStatus(190);
                        info.setTag(values[0].getExtra());

                        SliceGroupInfo value = dao.insertGroup(info);
                        addGroupToPoolRequest(SliceDownloadManager.this, value);
                        callbackRequest(SliceDownloadManager.this, callback, 0, infos);

                        dispatchStatusChanged(SliceDownloadManager.this, value);
                    }
                }
            }
        });
    }

    public void pauseAllTasks() {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Only database state changes here: groups in 192, 191, 188 or 190 become 193,
                // then slices in those statuses become 193. Afterwards resubmitPendingSlices
                // resets slices that were handed to the engine without an engine id.
                DbQuery query = new DbQuery();
                query.where(new ConditionBuilder<>().whereInt("group_status", SqlArgs.equal(),
                        192).or()
                        .whereInt("group_status", SqlArgs.equal(),
                                191).or()
                        .whereInt("group_status", SqlArgs.equal(),
                                188).or()
                        .whereInt("group_status", SqlArgs.equal(),
                                190));

                ContentValues values = new ContentValues();
                values.put("group_status",
                        193);
                dao.updateGroups(values, query);

                query.where(new ConditionBuilder<>().whereInt("download_status", SqlArgs.equal(),
                        192).or()
                        .whereInt("download_status", SqlArgs.equal(),
                                191).or()
                        .whereInt("download_status", SqlArgs.equal(),
                                188).or()
                        .whereInt("download_status", SqlArgs.equal(),
                                190));
                values.clear();
                values.put("download_status", 193);
                dao.updateDownloadsWhere(values, query);
                resubmitPending(SliceDownloadManager.this);
            }
        });
    }

    public void addSlice(SliceDownloadInfo info, BatchCallback<SliceDownloadInfo> callback) {
        // Single-slice form of addSlices; the slice becomes its own group.
        addSlices(callback, info);
    }


    public void unregisterListener(DownloadListener2 listener) {
        // Clears the current listener whatever argument is passed.
        this.listener = null;
    }

    public void resetGroupSlices(final String oldBaseUrl, final String newBaseUrl, final String groupId) {

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Moves a group's unfinished slices to a new base URL. Slices with a non-zero
                // task_id that are not 197 are reset to status 0 with ids, sizes and
                // add_engine_time cleared. Their path is rebuilt from its parent directory plus
                // file name, and the engine restarts those tasks by URL. Every row of the group
                // not at 197 then has oldBaseUrl replaced by newBaseUrl. A non-numeric groupId
                // throws inside the try.
                try {
                    long gId = Long.parseLong(groupId);
                    String whereStr = "task_id <> 0  and download_status <> 197  and group_id = " + gId;
                    SliceDownloadInfo[] infos = dao.queryDownloadsWhere(whereStr);
                    if (infos != null && infos.length > 0) {
                        int len = infos.length;
                        String[] taskURL = new String[len];
                        for (int i = 0; i < len; i++) {
                            infos[i].setAddEngineTime(0);
                            infos[i].setDownloadStatus(0);
                            infos[i].setDownloadId(0);
                            infos[i].setDownloadedSize(0);
                            infos[i].setFileSize(0);
                            infos[i].setFilePath(FileUtils.getParentPath(infos[i].getFilePath()) + File.separator + infos[i].getFileName());
                            taskURL[i] = infos[i].getDownloadUrl();
                        }
                        dao.updateDownloadInfos(infos);
                        DbQuery query = new DbQuery();
                        query.where(new ConditionBuilder<>().whereArray("task_url", SqlArgs.in(len), taskURL));
                        DownloadManager2.getInstance().restartByQuery(true, query, null);
                    }
                    String where = "group_id=" + gId + " AND download_status<>197";
                    dao.replaceTaskUrl(oldBaseUrl, newBaseUrl, where);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void release() {
        // Clears all in-memory state, closes the database and unregisters from the engine; because
        // instance is set to null, later getInstance calls build a fresh manager.
        pendingGroups.clear();
        activeGroups.clear();
        groupTaskIds.clear();
        retryCounts.clear();
        dao.close();
        DownloadManager2.getInstance().unregisterListener(downloadListener);
        listener = null;
        instance = null;
    }

    public void deleteGroupAsync(final long groupId, final IndexedPredicate callback) {
        // Two stages. In the background the group leaves the pools and its group row is deleted. A
        // result of 0 or more then deletes its slice rows and engine tasks through
        // deleteSliceInfos, which reports to callback. A negative result calls callback with code
        // 1, so callback must not be null on that path.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, Integer>(null) {
            @Override
            public Integer onDoInBackground(Object o) {
                DbQuery query = new DbQuery();
                query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), groupId));
                removeGroupsRequest(SliceDownloadManager.this, new long[]{groupId});
                return dao.deleteGroups(query);
            }

            @Override
            public void onPostExecuteForeground(Integer result) {
                if (result >= 0) {
                    DbQuery query = new DbQuery();
                    query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), groupId));
                    deleteSlicesRequest(SliceDownloadManager.this, query, callback);
                } else {
                    callback.accept(1, null);
                }
            }
        });
    }

    public void deleteGroupsAsync(final IndexedPredicate callback, final long... groupIds) {
        // Same two stages as deleteGroupAsync for several ids, using an IN query over their string
        // forms; a null or empty id list returns without calling callback.
        if (groupIds == null || groupIds.length == 0) {
            return;
        }
        final int len = groupIds.length;

        final String[] gId = new String[len];
        for (int i = 0; i < len; i++) {
            gId[i] = ArgFormatter.valueOf(groupIds[i]);
        }

        AsyncTaskRunner.executeTask(new AsyncTask2<Object, Integer>(null) {
            @Override
            public Integer onDoInBackground(Object o) {
                DbQuery query = new DbQuery();
                query.where(new ConditionBuilder<>().whereArray("group_id", SqlArgs.in(len), gId));
                removeGroupsRequest(SliceDownloadManager.this, groupIds);
                return dao.deleteGroups(query);
            }

            @Override
            public void onPostExecuteForeground(Integer result) {
                if (result >= 0) {
                    DbQuery query = new DbQuery();
                    query.where(new ConditionBuilder<>().whereArray("group_id", SqlArgs.in(len), gId));
                    deleteSlicesRequest(SliceDownloadManager.this, query, callback);
                } else {
                    callback.accept(1, null);
                }
            }
        });
    }

    public void refreshGroup(long groupId) {
        // Stops the group with this id through dispatchGroups; onSliceStatusChanged calls it after
        // a group fails so the group leaves the pool.
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), groupId));
        dispatchGroups(query);
    }

    public void dispatchGroups(DbQuery query) {
        // Loads the matching groups in the background and runs stopGroup on each, which saves
        // stoppable ones as 193 and removes every one from the pool.
        AsyncTaskRunner.executeTask(new AsyncTask2<DbQuery, SliceGroupInfo[]>(query) {
            @Override
            public SliceGroupInfo[] onDoInBackground(DbQuery dbQuery) {
                SliceGroupInfo[] groupInfos = dao.queryGroups(dbQuery);
                if (ArrayUtils.isEmpty(groupInfos)) {
                    return null;
                }
                for (SliceGroupInfo groupInfo : groupInfos) {
                    stopGroupRequest(SliceDownloadManager.this, groupInfo);
                }
                return groupInfos;
            }

            @Override
            public void onPostExecuteForeground(SliceGroupInfo[] result) {

            }
        });
    }

    public void restoreGroups() {
        // Empties the pools, then stops every group stored as 188, 190, 191 or 192; stoppable ones
        // are saved as 193 and can be queued again through the resume methods.
        clearPools();
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().whereInt("group_status", SqlArgs.equal(),
                188).or()
                .whereInt("group_status", SqlArgs.equal(),
                        190).or()
                .whereInt("group_status", SqlArgs.equal(),
                        191).or()
                .whereInt("group_status", SqlArgs.equal(),
                        192));
        dispatchGroups(query);
    }

    public void queryGroupInfo(final long groupId, final Predicate<DownloadInfo> callback) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Posts the first matching group as a one-item array with code 0; if no group
                // exists, callback is not called.
                DbQuery query = new DbQuery();
                query.where(new ConditionBuilder<>().whereLong("group_id", SqlArgs.equal(), groupId));
                SliceGroupInfo[] infos = dao.queryGroups(query);
                if (ArrayUtils.isEmpty(infos)) {
                    return;
                }
                final DownloadInfo info = SliceInfoConverter.groupToDownloadInfo(infos[0]);
                if (callback != null) {
                    getMainHandler(SliceDownloadManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.matches(0, new DownloadInfo[]{info});
                        }
                    });
                }
            }
        });
    }

    public void queryGroupInfos(final DbQuery query, final Predicate<DownloadInfo> callback) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Unlike queryGroupInfo, a missing group still calls back, with an array holding
                // one null entry.
                SliceGroupInfo[] infos = dao.queryGroups(query);
                final DownloadInfo info;
                if (ArrayUtils.isEmpty(infos)) {
                    info = null;
                } else {
                    info = SliceInfoConverter.groupToDownloadInfo(infos[0]);
                }
                if (callback != null) {
                    getMainHandler(SliceDownloadManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.matches(0, new DownloadInfo[]{info});
                        }
                    });
                }
            }
        });
    }

    public void queryAllGroups(final Predicate<DownloadInfo> callback) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Converts every stored group; an empty table means no callback at all.
                SliceGroupInfo[] infos = dao.getAllGroups();
                if (ArrayUtils.isEmpty(infos)) {
                    return;
                }
                DownloadInfo[] downloadInfos = new DownloadInfo[infos.length];
                for (int i = 0; i < infos.length; i++) {
                    downloadInfos[i] = SliceInfoConverter.groupToDownloadInfo(infos[i]);
                }

                if (callback != null) {
                    final DownloadInfo[] temp = downloadInfos;
                    getMainHandler(SliceDownloadManager.this).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.matches(0, temp);
                        }
                    });
                }
            }
        });
    }

    // 开始任务/恢复任务
    public void queryGroupById(long groupId) {
        // group_id is matched as a string here, as in queryAndDispatchGroup, and the found groups
        // go through loadGroups to be resumed.
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().whereString("group_id", SqlArgs.equal(),
                String.valueOf(groupId)));
        loadGroups(query);
    }

    public void loadGroups(final DbQuery query) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                System.currentTimeMillis();
                // The query runs in the background, the result moves to the main looper, and
                // resumeGroups then goes back to the background for each group; nothing happens
                // when no group matches.
                final SliceGroupInfo[] groups = dao.queryGroups(query);

                if (!ArrayUtils.isEmpty(groups)) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            SliceDownloadManager.this.resumeGroups(groups);
                        }
                    });
                }
            }
        });
    }

    // 恢复
    public void resumeGroups(final SliceGroupInfo... groups) {
        if (ArrayUtils.isEmpty(groups)) {
            return;
        }

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Each group goes through resumeGroup, which queues it as 190 only if canResume
                // allows.
                for (SliceGroupInfo group : groups) {
                    resumeGroupRequest(SliceDownloadManager.this, group);
                }
            }
        });
    }

    // 恢复所有任务
    public void resumeAllGroups() {
        // Runs on the calling thread, including the database read; canResume is checked here and
        // again inside resumeGroup.
        SliceGroupInfo[] values = dao.getAllGroups();
        for (SliceGroupInfo info : values) {
            if (SliceInfoConverter.canResume(info)) {
                resumeGroup(info);
            }
        }
    }

    public void setPaused(boolean paused) {
        // When true, onSliceStatusChanged verifies each finished slice's MD5 before counting the
        // slice as done.
        this.paused = paused;
    }
}
