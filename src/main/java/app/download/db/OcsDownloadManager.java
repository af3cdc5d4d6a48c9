/*
 * Runs course downloads on top of the slice download engine and a database of OCSDownloadInfo
 * rows. downloadBatch inserts rows and queues them; scheduleTask starts the head of taskQueue once
 * activeTasks has room and routes it by status to verification and slice start, to unzipping
 * through UnzipTask, or to decoding. Engine callbacks in downloadEngineListener write progress and
 * status back to the rows and hand them to dispatchSingle, which ends a task's turn through
 * removeInvalidTask when its status is one of the stopping values, so the next task gets
 * scheduled. taskQueue and activeTasks are shared by background runnables and changed under lock.
 * Network changes and changeUser pause the affected rows, and many public methods work through
 * AsyncTaskRunner and answer on the main thread.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.download.model.DownloadInfo;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.ocs.slice.download.model.SliceDownloadInfo;
import com.quavivik.trunk.HJFile;
import com.quavivik.trunk.TrunkFileUtils;
import com.mitalia.makerx.ocs.decrypt.model.CoursewareModel;
import com.mitalia.makerx.ocs.decrypt.model.OCSDecryptData;
import com.mitalia.makerx.ocs.decrypt.model.ResourceModel;

import app.di.component.ServerUrls;
import app.ocs.courseware.CoursewareDecryptor;
import app.decrypt.sdk.core.api.report.ErrorReporter;
import sdk.player.PlayerManager;
import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.operator.SqlArgs;
import app.storage.StorageUtils;
import app.lib.common.storage.StorageUtils2;
import app.task.AsyncTask2;
import app.task.AsyncTaskRunner;
import app.util.ArgFormatter;
import app.util.ArrayUtils;
import app.util.FileNameUtils;
import app.util.FileUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.download.DownloadManager.BatchCallback;
import app.download.DownloadManager.Condition2;
import app.download.DownloadManager.IndexedPredicate;
import app.download.DownloadManager.Predicate;
import app.lib.network.monitor.NetworkChangeListener;
import app.lib.network.monitor.NetworkMonitor;
import app.player2.OcsHostManager;
import app.constant.ResourceType;
import app.slice.parse.SliceFileParser;
import app.download.slice.DebugUtils;
import app.download.slice.SliceDownloadManager;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;
import ocs.report.OcsReporter;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings({"deprecation", "Convert2Lambda", "unused"})
public class OcsDownloadManager extends DownloadController {
    public static final String INDEX_FILE_NAME = "index.dat";
    public static final String INDEX_HJMP3_FILE_NAME = "index.hjmp3";
    private static final String LOG_TAG = "OCSDownloadManager";
    public static final int STATE_NONE = 0;
    public static final int MAX_RETRY_COUNT = 3;
    public static final int DEFAULT_SLICE_COUNT = 5;
    public static final int DEFAULT_TIMEOUT_SECONDS = 8;
    public static final int DEFAULT_MAX_TASKS = 5;
    public static final int DEFAULT_PRIORITY = 1;
    // 2 * 1024 * 1024 = 2,097,152 bytes. The status callback turns error 3 into error 9 only when
    // free space is at or below this and isNetworkReady holds, so 1 MiB free with a usable network
    // reports 9, while 3 MiB free keeps 3.
    public static final long MIN_FREE_SPACE_BYTES = 2 * 1024 * 1024 /* 2M */;
    // Non-final and static: setDefaultUserId replaces it for the whole process. Rows whose user id
    // equals it are treated as guest rows by selectUserTask, mergeDuplicateInfos and changeUser.
    public static String DEFAULT_USER_ID = DownloadDao.DEFAULT_USER_ID;
    // Created lazily by getInstance and cleared by stopAll, so the next getInstance call builds a
    // fresh manager with a new database helper.
    private static OcsDownloadManager instance;
    public static final int MODE_SINGLE_SLICE = 1;
    // In MODE_MULTI_SLICE buildSavePath puts the prefix it is given (the user id from
    // downloadBatch) right after downloadDir; MODE_SINGLE_SLICE leaves it out.
    public static final int MODE_MULTI_SLICE = 2;
    // Package-private so LoadInfosTask and ProcessLoadedRunnable can query and delete through it;
    // stopAll closes it and sets it to null.
    DownloadDatabaseHelper database;
    // Read from the stored preference in the constructor, falling back to the default download
    // directory; setDownloadDir changes it only for paths built afterwards.
    private String downloadDir;
    private int pathMode = 1;
    // Cap on activeTasks checked by scheduleTask. Nothing in this class assigns it again, so a new
    // task starts only while activeTasks is empty; setMaxTasks changes the engine's group limit,
    // not this.
    private int maxConcurrentTasks = 1;
    // Scopes the DownloadDao queries to one user; package-private because ProcessLoadedRunnable
    // reads it when clearing player data. changeUser is the only place in this class that replaces
    // it.
    String currentUserId = DEFAULT_USER_ID;
    // Passed to TrunkFileUtils.checkPermission and HJFile.decode for rows whose lesson index is
    // not 5; changeUser stores an empty string for null.
    private String currentUserSign = "";
    // Set after the first initializeOnce, so the status rewrites there run once per manager
    // instance.
    private boolean initialized = false;
    // isNetworkReady compares NetworkUtils.getNetworkType against this, e.g. with 1 a type of 0
    // counts as not ready. setNetworkPolicy accepts only 1, 2, 0, -1 and 10.
    private int minNetworkType = 1;
    // Outside listeners; the network callback forwards each change to them after
    // checkNetworkPermission.
    private List<NetworkChangeListener> networkChangeListeners = new ArrayList<>();
    // Waiting order of rows, head first. scheduleTask starts the head and leaves it in the list,
    // so the running row sits both here and in activeTasks until one of the remove helpers takes
    // it out; startTask moves a row to the front.
    private List<OCSDownloadInfo> taskQueue = new CopyOnWriteArrayList<>();
    // Rows whose turn has started, keyed by row id. Its size against maxConcurrentTasks decides
    // whether scheduleTask starts the head or only asks the engine about the last queued group.
    private ConcurrentHashMap<Long, OCSDownloadInfo> activeTasks = new ConcurrentHashMap<>();
    // Guards compound changes to taskQueue and activeTasks together with the scheduleTask call
    // that follows them.
    private Object lock = new Object();
    // When false, downloadBatch looks up rows with the same lesson ids and skips those lessons;
    // when true every row in the batch is inserted.
    private boolean autoStart = true;
    /**
     * 网络监听回调
     */
    private NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            // checkNetworkPermission only queues the pause work through pauseAllNew, so the
            // listeners below are told about the change before the rows are paused.
            checkNetworkPermission();

            for (NetworkChangeListener listener : networkChangeListeners) {
                listener.onNetworkChanged(networkInfo);
            }
        }
    };
    // Receives the slice engine's callbacks. A group's getPlusInfo1 is matched against the
    // download_id column, which startDownloadSlices fills with the row id once the group is added.
    private app.download.slice.DownloadListener2 downloadEngineListener = new app.download.slice.DownloadListener2() {

        @Override
        public void onGroupsProgress(final DownloadInfo[] infoArr) {
            Logger.d(LOG_TAG, "onDownloadProgress ... " + (ArrayUtils.isEmpty(infoArr) ? "" : ("  groupId: " + infoArr[0].getPlusInfo1() + "  status:" + infoArr[0].getStatus())));
            // The id lookup runs in the background and dispatchBatch in the foreground callback;
            // when no row matches, nothing is dispatched.
            AsyncTaskRunner.executeTask(new AsyncTask2<DownloadInfo[], OCSDownloadInfo[]>(infoArr) {
                @Override
                public OCSDownloadInfo[] onDoInBackground(DownloadInfo[] infos) {
                    int len = infos.length;
                    String[] idArray = new String[len];
                    for (int i = 0; i < len; i++) {
                        idArray[i] = infos[i].getPlusInfo1();
                    }
                    // One placeholder per group, e.g. three progress entries build SqlArgs.in(3)
                    // with their three ids.
                    DbQuery qry = new DbQuery().where(new ConditionBuilder<>().inArray("download_id", SqlArgs.in(len), idArray));
                    return database.queryByFilter(qry);
                }

                @Override
                public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
                    if (!ArrayUtils.isEmpty(infos)) {
                        dispatchBatch(infos);
                    }
                }
            });
        }

        @Override
        public void onProgress(final long id, final long downloadedBytes, final long totalBytes) {

            // Writes sizes and modify time straight to every row with this download_id without
            // notifying listeners; listeners see progress through onGroupsProgress.
            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues();
                    values.put("downloaded_size", downloadedBytes);
                    values.put("file_size", totalBytes);
                    values.put("modify_time", System.currentTimeMillis());
                    DbQuery qry = new DbQuery().where(new ConditionBuilder<>().equalsLong("download_id", SqlArgs.eq(), id));
                    database.updateByFilter(values, qry);
                }
            });

        }

        @Override
        public void onGroupStatusChanged(final DownloadInfo downloadInfo) {

            Logger.d(LOG_TAG, "onUpdateDownloadStatus ... id: " + downloadInfo.getPlusInfo1() + "  status:" + downloadInfo.getStatus() + "  downloadedBytes:" + downloadInfo.getDownloadedBytes() + "  totalBytes:" + downloadInfo.getTotalBytes());
            // Status 196 from the engine is logged and reported with the resolved host, and, when
            // the device has a connection, error code 3, error code 2 or an HTTP status under 200
            // switches the group to another host.
            if (downloadInfo.getStatus() == 196) {
                String info = "onUpdateDownloadStatus ... id: " + downloadInfo.getPlusInfo1() + "  status:" + downloadInfo.getStatus() + "  httpStatus:" + downloadInfo.getHttpStatus()
                        + "  downloadUrl:"+ downloadInfo.getTaskUrl() + " storageSize ="+ StorageUtils2.getFreeSpace() + " errorCode ="+downloadInfo.getErrorCode();
                Logger.e(LOG_TAG, info);
                reportErrorWithHostIp(info);
                if (NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext())) {
                    boolean needSwitchHost = false;
                    if (downloadInfo.getErrorCode() == 3){
                        needSwitchHost = true;
                    }else if (downloadInfo.getErrorCode() == 2){
                        needSwitchHost = true;
                    }else if(downloadInfo.getHttpStatus() < 200){
                        needSwitchHost = true;
                    }

                    if (needSwitchHost) {
                        // 切换域名
                        String downloadUrl = downloadInfo.getTaskUrl();
                        // An empty task URL returns from the whole callback here, so the database
                        // update runnable below is not queued for this event either.
                        if (TextUtils.isEmpty(downloadUrl)) {
                            return;
                        }
                        String url = OcsHostManager.extractBaseUrl(downloadUrl);
                        String newUrl = OcsHostManager.getInstance().switchHost(url);
                        String groupId = downloadInfo.getPlusInfo1();
                        // The engine gets the old base URL, the switched host and the group id;
                        // the switch is then reported with the group id, the old base URL and the
                        // full task URL.
                        SliceDownloadManager.getInstance().resetGroupSlices(url, newUrl, groupId);
                        OcsHostManager.getInstance().reportHostSwitch("" + downloadInfo.getPlusInfo1(), url, downloadUrl);
                    }
                }
            }

            // The database side runs off the calling thread: it reclassifies the error, copies the
            // engine state onto the rows, saves them, and then acts on the row chosen for the
            // current user.
            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    // Error 3 with almost no free space is recorded as 9, the same code
                    // checkDownloadPreconditions uses for insufficient space.
                    if (downloadInfo.getErrorCode() == 3) {
                        long freeSpace = StorageUtils2.getFreeSpace();
                        if (freeSpace <= MIN_FREE_SPACE_BYTES && isNetworkReady()) {
                            log("ioexception, sdcard full");
                            downloadInfo.setErrorCode(9);
                        }
                    }
                    DbQuery query = new DbQuery().where(new ConditionBuilder<>().equalsString("download_id", SqlArgs.eq(), downloadInfo.getPlusInfo1()));
                    OCSDownloadInfo[] matchingInfos = database.queryByFilter(query);
                    if (!ArrayUtils.isEmpty(matchingInfos)) {
                        // Every row with this download_id gets the engine's state and is reported
                        // by notifyUpdateStatus before all of them are saved in one updateInfos
                        // call.
                        for (OCSDownloadInfo info2 : matchingInfos) {
                            info2.setStatus(downloadInfo.getStatus());
                            info2.setErrorCode(downloadInfo.getErrorCode());
                            info2.setHttpCode(downloadInfo.getHttpStatus());
                            info2.setDownloadedSize(downloadInfo.getDownloadedBytes());
                            info2.setFileSize(downloadInfo.getTotalBytes());
                            notifyUpdateStatus(info2);
                            if (downloadInfo.getStatus() == 196) {
                                ErrorReporter.getInstance().reportError("" + info2.getLessonId(), ErrorReporter.ErrorEventTypes.WarningEventCodes.getCode(), "");
                            }
                        }
                        database.updateInfos(matchingInfos);
                        // Only the first row owned by the current user or by the guest user drives
                        // the follow-up; other matching rows are saved but not dispatched here.
                        OCSDownloadInfo matchingInfo = OcsDownloadManager.this.selectUserTask(matchingInfos);
                        if (matchingInfo != null) {
                            int status = matchingInfo.getStatus();
                            // A finished single-file download goes on to unzip and decode; a
                            // finished slice group skips both and is stored as 305, which
                            // dispatchSingle then reports and which ends the task's turn.
                            if (status == 197) {
                                // 下载完成，开始解压
                                if (!OcsDownloadManager.this.isSliceMode(matchingInfo)) {
                                    Logger.d(LOG_TAG, "onUpdateStatusComplete:" + matchingInfo.getLessonName());
                                    matchingInfo.setDownloadedSize(matchingInfo.getFileSize());
                                    log( "onUpdateDownloadStatus onPostExecuteForeground ");
                                    OcsDownloadManager.this.processUnzipAndDecodeEvent(matchingInfo);
                                } else {
                                    OcsDownloadManager.this.setStatusAndSave(matchingInfo, 305, 0);

                                }
                            } else {
                                // Other statuses above 190 are dispatched, and 196 among them ends
                                // the task's turn through removeInvalidTask; 190 and below are
                                // only saved.
                                if (status > 190) {
                                    OcsDownloadManager.this.dispatchSingle(matchingInfo);
                                }
                            }
                        }
                    }
                }
            });
        }

    };

    // Runs once per instance through getInstance: it picks the download directory, opens the
    // database helper, caps the engine at DEFAULT_MAX_TASKS active groups and registers both
    // listeners.
    private OcsDownloadManager() {
        this.downloadDir = PreferenceHelper.getInstance(PlayerManager.getInstance().getContext()).getString("download_store_dir", "");
        if (TextUtils.isEmpty(this.downloadDir)) {
            this.downloadDir = StorageUtils.getDefaultDownloadDir(PlayerManager.getInstance().getContext());
        }
        database = new DownloadDatabaseHelper(PlayerManager.getInstance().getContext());
        SliceDownloadManager.getInstance().setMaxActiveGroups(DEFAULT_MAX_TASKS);
        SliceDownloadManager.getInstance().setListener(downloadEngineListener);
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    // Looks up rows by class and lesson id with no user filter; the callback gets true when at
    // least one row exists, on the foreground side of queryAsync.
    private void hasDownloadRecord(OCSDownloadInfo info, final ResultCallback<Boolean> callback) {
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().equalsLong("class_id", SqlArgs.eq(), info.getClassId()).and().equalsLong("lesson_id", SqlArgs.eq(), info.getLessonId()));
        queryAsync(query, new Predicate<OCSDownloadInfo>() {
            @Override
            public boolean matches(int status, OCSDownloadInfo[] infoArray) {

                if (callback != null) {

                    callback.onResult(!ArrayUtils.isEmpty(infoArray) && infoArray.length > 0);
                }
                return true;
            }
        });
    }

    // Single reading point for the slice flag; verifyCourseware can clear the flag before the
    // download starts, which changes every later branch that asks here.
    boolean isSliceMode(OCSDownloadInfo info) {
        return info.isSliceDownload();
    }

    // A separate thread because the name lookup blocks; the host comes from
    // ServerUrls.serverOverride when set, and any failure is only printed, so the report is then
    // skipped.
    private void reportErrorWithHostIp(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String server = ServerUrls.serverOverride();
                    InetAddress ips = InetAddress.getByName(new URL(server != null ? server : "https://media.example").getHost());
                    String ip = ips.getHostAddress();
                    String hostname = ips.getHostName();
                    String record = msg + " media.example ip :" + ip + " host :" + hostname;
                    OcsReporter.reportEventWithParams("ocs_download_error_plus", new String[]{"errorInfo"}, new String[]{record});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Only rows with lesson index 5 go through courseware verification; any other row passes with
    // true and keeps its download URL unchanged.
    private boolean verifyCourseware(OCSDownloadInfo info) {
        if (info.getLessonIndex() == 5) {
            // 视频，主动调用CoursewareDecryptor验证
            try {
                CoursewareDecryptor.getInstance().clearCourseware(info.getUserId(), info.getLessonId());
                // A user sign is fetched from the player's signProvider only when the row has
                // none, and stored on the row, so verifyAndStart's following updateInfo saves it.
                if (TextUtils.isEmpty(info.getUserSign())) {
                    String userSign = null;
                    if (PlayerManager.getInstance().signProvider != null) {
                        userSign = PlayerManager.getInstance().signProvider.getUserSign(info.getUserId(), info.getClassKey(), info.getLessonId());
                    }
                    if (TextUtils.isEmpty(userSign)) {
                        // A missing sign is reported with the same detail code as a status of -987
                        // below.
                        ErrorReporter.getInstance().reportError("" + info.getLessonId(), ErrorReporter.ErrorEventTypes.ErrorEventCodes.getCode(), "2000102");
                        Logger.d(LOG_TAG, "get  user sign  failed:" + info.getLessonId());
                        return false;
                    }
                    info.setUserSign(userSign);
                }

                OCSDecryptData data = CoursewareDecryptor.getInstance().getCourseware(info.getUserId(), info.getLessonId(), info.getUserSign(),
                                                                                      info.getClassKey(),
                                                                                      null);
                if (data != null) {
                    int status = data.status;
                    // Both 0 and -995 are accepted; the download URL is taken from offlineUrl, or
                    // in slice mode from the first resource entry.
                    if (status == 0 || status == -995) {
                        // OCS鉴权成功，解析数据
                        CoursewareModel model = data.data;
                        if (model == null) {
                            Logger.d(LOG_TAG, "CoursewareModel is null:" + info.getLessonId());
                            return false;
                        }
                        String url = model.offlineUrl;
                        if (isSliceMode(info)) {
                            List<ResourceModel> resourceUri = model.resourceUri;
                            if (resourceUri != null && resourceUri.size() > 0) {
                                url = resourceUri.get(0).resourceUri;
                            } else {
                                // With no resource entries the row drops to single-file download
                                // and keeps offlineUrl, which moves it onto the single-slice
                                // branch of startDownloadSlices.
                                info.setSliceDownload(false);
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            // url 为空
                            Logger.d(LOG_TAG, "Download url is null:" + info.getLessonId());
                            broadcastLog("下载地址为空");
                            return false;
                        }
                        // A relative URL is made absolute by joining the media base URL with the
                        // path MediaPathUtils extracts from it.
                        if (!UrlCheck.isAbsoluteUrl(url)) {
                            String baseUrl = MediaPathUtils.getBaseUrl(ResourceType.MEDIA);
                            url = baseUrl + MediaPathUtils.extractPath(url);
                        }

                        // The courseware name fills in the lesson name only when the row has none.
                        if (TextUtils.isEmpty(info.getLessonName())) {
                            info.setLessonName(model.coursewareName);
                        }
                        // The URL is set on the row here but saved by verifyAndStart.
                        info.setDownloadUrl(url);
                        broadcastLog("鉴权成功");
                        return true;
                    }
                }
                // Every failed status is reported: -987 with one detail code, everything else, a
                // null result included, with the other.
                if (data != null && data.status == -987) {
                    // 没有权限
                    ErrorReporter.getInstance().reportError("" + info.getLessonId(), ErrorReporter.ErrorEventTypes.ErrorEventCodes.getCode(),
                                                            "2000102");
                } else {
                    ErrorReporter.getInstance().reportError("" + info.getLessonId(), ErrorReporter.ErrorEventTypes.ErrorEventCodes.getCode(),
                                                            "2000103");
                }
                // Status -996 switches the courseware host, and the switch is applied and reported
                // only when switchCoursewareHost returns a non-empty host.
                if (data != null && data.status == -996) {
                    // ocs服务异常，切换ocs域名
                    String url = CoursewareDecryptor.getInstance().getHost2();
                    String newUrl = OcsHostManager.getInstance().switchCoursewareHost(url);
                    if (!TextUtils.isEmpty(newUrl)) {
                        CoursewareDecryptor.getInstance().setHost(newUrl);
                        OcsHostManager.getInstance().reportHostSwitch("" + info.getLessonId(), url, "");
                    }
                }
                broadcastLog("鉴权失败，error code :" + data.status);
                Logger.d(LOG_TAG, "decryptDataVerify failed:" + info.getLessonId());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    // Copies progress, status, timestamps, download id, path and URL but not identity fields such
    // as id, user, class or lesson; changeUser uses it to carry a guest row's state onto the new
    // user's row for the same lesson. Either side null does nothing.
    private void copyDownloadState(OCSDownloadInfo src, OCSDownloadInfo dest) {
        if (src == null || dest == null) {
            return;
        }
        dest.setDownloadedSize(src.getDownloadedSize());
        dest.setFileSize(src.getFileSize());
        dest.setModifyTime(src.getModifyTime());
        dest.setErrorCode(src.getErrorCode());
        dest.setHttpCode(src.getHttpCode());
        dest.setAddTime(src.getAddTime());
        dest.setStatus(src.getStatus());
        dest.setDownloadId(src.getDownloadId());
        dest.setFilePath(src.getFilePath());
        dest.setDownloadUrl(src.getDownloadUrl());
    }

    // First step of a task that has never reached the engine. Each outcome is saved and, on
    // failure, dispatched, which ends the task's turn through removeInvalidTask.
    private void verifyAndStart(final OCSDownloadInfo info) {
        log("id = " + info.getId() + " verify");
        // No usable network: stored as 193 without calling verifyCourseware.
        if (!isNetworkReady()) {
            info.setStatus(193);
            database.updateInfo(info);
            dispatchSingle(info);
        } else {
            boolean verify =verifyCourseware(info);

            if(!verify){
                log("id = " + info.getId() + " verify run false");
                info.setStatus(196);
                info.setErrorCode(12);
                database.updateInfo(info);
                dispatchSingle(info);
            }else {
                // Saved before the precondition checks so the URL, name, user sign and slice flag
                // from verification persist even when a precondition then fails.
                database.updateInfo(info);
                // 检查其他条件
                if (checkDownloadPreconditions(true, info)) {

                    // 拉取分片地址
                    startDownloadSlices(info);
                }
                log("id = " + info.getId() + " verify run down");
            }
        }
    }

    // Parses the media type from index.xml in the unzip directory; a parse failure counts as type
    // 0, so only a parsed type of 5 gives false. decodeFile passes the result to HJFile.decode.
    private static boolean isIndexValid(OCSDownloadInfo matchingInfo) {
        int type;
        try {
            type = MediaXmlParser.parseMediaType(FileUtils.getUnzipDir(matchingInfo.getFilePath()) + "/index.xml");
        } catch (Exception e) {
            e.printStackTrace();
            type = 0;
        }
        return type != 5;
    }

    // Hands a batch result to the main thread; with a null callback nothing is posted.
    private void callbackOnMain(final BatchCallback<OCSDownloadInfo> callback, final int status, final OCSDownloadInfo[] infos) {
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onBatch(status, infos);
                }
            });
        }
    }

    // Same steps as pauseByFilter but on the caller's thread and without touching the queues;
    // pauseAllNew removes the rows from the queues before calling this. The engine is told on the
    // main thread.
    private void pauseByFilterSync(DbQuery query) {
        OCSDownloadInfo[] existingInfos = database.queryByFilter(query);
        if (!ArrayUtils.isEmpty(existingInfos)) {
            ContentValues values = new ContentValues();
            values.put("download_status", 193);
            database.updateByFilter(values, query);
            List<String> pausedSliceGroupIds = new ArrayList<>();
            for (OCSDownloadInfo info : existingInfos) {
                info.setStatus(193);
                // the slice group has the row's id, which the row is told (its download id) once the group runs
                pausedSliceGroupIds.add(ArgFormatter.formatId(info.getDownloadId() > 0 ? info.getDownloadId() : info.getId()));
                // Rows without a download id cannot be found by the engine callbacks, which look
                // rows up by download_id, so listeners are told here.
                if (info.getDownloadId() <= 0) {
                    log("pasueEventSync notifyUpdateStatus");
                    dispatchSingle(info);
                }
                Logger.d(LOG_TAG, "pauseEvent ---- " + String.format("%d,%s,%s", info.getId(),
                                                                     info.getClassName(), info.getLessonName()));
            }
            // Built from the collected ids, e.g. a row with id 42 and download id 0 contributes
            // its own formatted id 42.
            final DbQuery query2 = DownloadDao.buildGroupIdsSelection(pausedSliceGroupIds);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

                    SliceDownloadManager.getInstance().dispatchGroups(query2);
                }
            });
        }
    }

    // Loads the current user's pending rows in the background and pauses each through
    // pauseSmartly, which schedules its own background work.
    private void pauseAllDownloadingItems() {
        log("pauseAllDownloadingItems");
        AsyncTaskRunner.executeTask(new AsyncTask2<Void, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Void unused) {
                return DownloadDao.queryPendingByAddTime(database, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
                if (!ArrayUtils.isEmpty(infos)) {
                    for (OCSDownloadInfo info : infos) {
                        pauseSmartly(info);
                    }
                }
            }
        });
    }

    // Used by pauseAll and by network changes. One locked removeTaskArray call drops every pending
    // row of the current user from the queues first, then each row is paused by its own id query
    // on this same background thread.
    private void pauseAllNew() {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                log("pauseAllDownloadingItemsNew");
                OCSDownloadInfo[] infos = DownloadDao.queryPendingByAddTime(database, currentUserId);
                if (!ArrayUtils.isEmpty(infos)) {
                    removeTaskArray(infos);
                    for (OCSDownloadInfo info : infos) {
                        DbQuery query = DownloadDao.buildIdSelection(ArgFormatter.formatId(info.getId()));
                        pauseByFilterSync(query);
                    }
                }
            }
        });
    }

    // Marks every matching row 193 in one update, tells the engine from this background thread,
    // then drops the rows from the queues. The callback runs on this background thread too, even
    // when nothing matched, with the null or empty result.
    private void pauseByFilter(final DbQuery query, final ResultCallback<OCSDownloadInfo[]> callback) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                OCSDownloadInfo[] matchingInfos = database.queryByFilter(query);
                if (!ArrayUtils.isEmpty(matchingInfos)) {
                    ContentValues values = new ContentValues();
                    log("pauseEvent");
                    values.put("download_status", 193);
                    database.updateByFilter(values, query);
                    List<String> pausedSliceGroupIds = new ArrayList<>();
                    for (OCSDownloadInfo info : matchingInfos) {
                        info.setStatus(193);
                        // the slice group has the row's id, which the row is told (its download id) once the group runs
                        pausedSliceGroupIds.add(ArgFormatter.formatId(info.getDownloadId() > 0 ? info.getDownloadId() : info.getId()));
                        if (info.getDownloadId() <= 0) {
                            dispatchSingle(info);
                        }
                        Logger.d(LOG_TAG, "pauseEvent ---- " + String.format("%d,%s,%s", info.getId(),
                                                                             info.getClassName(), info.getLessonName()));
                    }
                    DbQuery query2 = DownloadDao.buildGroupIdsSelection(pausedSliceGroupIds);
                    SliceDownloadManager.getInstance().dispatchGroups(query2);
                    // out of the queue now: a scheduleTask before their group's report would resume the last one's group
                    log("pause removeTask");
                    removeTaskArray(matchingInfos);
                }
                if (callback != null) {
                    // changeUser relies on this running off the main thread, since its callback
                    // queries and writes the database.
                    callback.onResult(matchingInfos);
                }

            }
        });
    }

    // Linear scan by row id returning -1 when absent; addTask and startTask call it while holding
    // lock.
    private int findTaskIndex(long id) {
        if (!taskQueue.isEmpty()) {
            int qSize = taskQueue.size();
            for (int i = 0; i < qSize; i++) {
                OCSDownloadInfo queuedInfo = taskQueue.get(i);
                if (queuedInfo.getId() == id) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int findTaskIndexByInfo(OCSDownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return -1;
        }
        return findTaskIndex(downloadInfo.getId());
    }

    // Hands a verified row to the engine as one group whose id is the row id. In slice mode the
    // index is downloaded and parsed synchronously, blocking the calling thread; a missing or
    // empty slice list marks the row 196 with error 15.
    private void startDownloadSlices(final OCSDownloadInfo info) {
        if (info == null) {
            return;
        }
        if (isSliceMode(info)) {
            // 分片模式
            String indexUrl = info.getDownloadUrl();
            if (!UrlCheck.isAbsoluteUrl(indexUrl)) {
                // A relative index URL is resolved through MediaPathUtils.toMediaPath before
                // fetching.
                indexUrl = MediaPathUtils.toMediaPath(indexUrl);
            }
            List<SliceDownloadInfo> list = SliceFileParser.downloadAndParseSync(info.getLessonId(), indexUrl);
            if (list != null && list.size() > 0) {
                // 添加到分片队列并开始
                int len = list.size();
                // The row id is the group id, which is why the pause code falls back to the row id
                // and why download_id later equals the row id.
                long groupId = info.getId();
                String saveRootDir = info.getFilePath();
                SliceDownloadInfo[] slices = new SliceDownloadInfo[len];
                for (int i = 0; i < len; i++) {
                    SliceDownloadInfo slice = list.get(i);
                    slice.setGroupId(groupId);
                    slice.setFileName(FileNameUtils.getFileNameFromUrl(slice.getDownloadUrl()));
                    // buildSliceSavePath returns an empty path when the URL's path would leave the
                    // row's directory or the URL does not parse.
                    slice.setFilePath(buildSliceSavePath(slice, saveRootDir));
                    slices[i] = slice;
                }
                SliceDownloadManager.getInstance().addSlices(new BatchCallback<SliceDownloadInfo>() {
                    @Override
                    public boolean onBatch(int status, SliceDownloadInfo[] infos) {
                        if (status == 0) {
                            Log.d(LOG_TAG, "All slices onAddFinished ... ");
                            // All slices share one group id, so the first one names the row; the
                            // download id is written onto the freshly read row, not onto info.
                            long id = infos[0].getGroupId();
                            OCSDownloadInfo qryInfo = database.queryById(id);
                            if (qryInfo != null) {
                                qryInfo.setDownloadId(id);
                                database.updateInfo(qryInfo);
                            }
                        } else {
                            // Any non-zero engine status becomes the row's error code with status
                            // 196.
                            info.setStatus(196);
                            info.setErrorCode(status);
                            database.updateInfo(info);
                            dispatchSingle(info);
                        }
                        return true;
                    }
                }, slices);
            } else {
                // 下载索引文件失败
                info.setStatus(196);
                info.setErrorCode(15);
                database.updateInfo(info);
                dispatchSingle(info);
            }
        } else {
            // Single-file mode: one slice whose path is the row's full file path built by
            // buildSavePath.
            SliceDownloadInfo sliceInfo = new SliceDownloadInfo();
            sliceInfo.setGroupId(info.getId());
            sliceInfo.setDownloadUrl(info.getDownloadUrl());
            sliceInfo.setFileName(FileNameUtils.getFileNameFromUrl(info.getDownloadUrl()));
            sliceInfo.setFilePath(info.getFilePath());
            SliceDownloadManager.getInstance().addSlice(sliceInfo, new BatchCallback<SliceDownloadInfo>() {
                @Override
                public boolean onBatch(int status, SliceDownloadInfo[] infos) {
                    if (status == 0) {
                        Log.d(LOG_TAG, "Single slice onAddFinished ... ");
                        for (SliceDownloadInfo slice : infos) {
                            // The download id becomes the row id, found through the returned slice
                            // whose group matches this row; unlike slice mode, the whole info
                            // object is saved.
                            if (slice.getGroupId() == info.getId()) {
                                info.setDownloadId(slice.getGroupId());
                                break;
                            }
                        }
                        database.updateInfo(info);
                    } else {
                        info.setStatus(196);
                        info.setErrorCode(status);
                        database.updateInfo(info);
                        dispatchSingle(info);
                    }
                    return true;
                }
            });
        }
    }

    // Reports every status it is given, and for 196 also resolves the download URL's host on the
    // calling thread and sends an error event; a failed lookup leaves ip and hostname empty but
    // still reports.
    private void notifyUpdateStatus(OCSDownloadInfo info) {

        Logger.d(LOG_TAG, "---------notifyUpdateStatus:" + info.getStatus());
        OcsReporter.reportDownloadStatus(info);
        long lessonId = info.getLessonId();
        String slug = info.getLessonName();
        String classId = String.valueOf(info.getClassId());
        int status = info.getStatus();
        String statusStr = String.valueOf(status);
        String errorCode = String.valueOf(info.getErrorCode());
        String downloadedSize = String.valueOf(info.getDownloadedSize());
        String isSliceMode = String.valueOf(info.isSliceDownload() ? 1 : 0);
        OcsReporter.reportFragmentStatus("ocs_download", lessonId, slug, classId, statusStr, errorCode,
                                         downloadedSize, isSliceMode);

        if (status == 196) {
            String ip = "";
            String hostname = "";
            try {
                String url=info.getDownloadUrl();
                InetAddress ips = InetAddress.getByName(new URL(url).getHost());
                if (ips != null) {
                    ip = ips.getHostAddress();
                    hostname = ips.getHostName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String errorInfo = "url: " + info.getDownloadUrl() + " ,hostname: " + hostname + " ,downloadsize: " + info.getDownloadedSize() +
                               " ,httpcode: " + info.getHttpCode() + " ,errorcode: " + info.getErrorCode();
            OcsReporter.reportEventWithParams("ocs_download_error",
                                              new String[]{"lessonId", "ip",
                                                              "errorInfo"},
                                              new String[]{String.valueOf(lessonId), ip, errorInfo});
        }
    }

    // Entry point for decoding after unzip. Only a status of 302 or higher other than 304 starts
    // work, e.g. 302 from UnzipTask or 306 and 307 from scheduleTask; 301, 304 and anything below
    // 302 only end the task's turn through removeTask.
    void processDecodeEvent(final OCSDownloadInfo matchingInfo) {

        log("id = " + matchingInfo.getId() + " processDecodeEvent");
        if (matchingInfo.getStatus() != 304 && matchingInfo.getStatus() >= 302) {
            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {

                    // Lesson index 5 needs no file decode here and is stored as 305 directly.
                    if (matchingInfo.getLessonIndex() == 5) {

                        setStatusAndSave(matchingInfo, 305, 0);
                        return;
                    }

                    // 304 is not one of removeInvalidTask's statuses, so the task keeps its slot
                    // while decoding; the final 305 or 306 ends its turn.
                    setStatusAndSave(matchingInfo, 304, 0);
                    int code = TrunkFileUtils.checkPermission(PlayerManager.getInstance().getContext(), matchingInfo.getLessonId(), currentUserId, currentUserSign);
                    Logger.i(LOG_TAG, "code:" + code);
                    // A non-zero permission code is stored as the error code with status 306.
                    if (code != 0) {
                        //解密异常
                        setStatusAndSave(matchingInfo, 306, code);
                    } else {
                        File indexFile = new File(FileUtils.getUnzipDir(matchingInfo.getFilePath()), INDEX_FILE_NAME);
                        File indexHJFile = new File(FileUtils.getUnzipDir(matchingInfo.getFilePath()), INDEX_HJMP3_FILE_NAME);
                        // Without index.dat there is nothing to decode, recorded as 306 with error
                        // 12, the same code decodeFile returns for it.
                        if (!indexFile.exists()) {
                            setStatusAndSave(matchingInfo, 306, 12);
                            return;
                        }
                        int decodeCode = decodeFile(PlayerManager.getInstance().getContext(), currentUserId, currentUserSign, indexFile, indexHJFile, matchingInfo);
                        if (decodeCode != 0) {
                            //解密异常
                            matchingInfo.setStatus(306);
                            setStatusAndSave(matchingInfo, 306, decodeCode);
                        } else {
                            setStatusAndSave(matchingInfo, 305, 0);
                        }
                    }
                }
            });
            return;
        }
        removeTask(matchingInfo.getId());
    }

    // Resumes a row that already reached the engine. With a network type below minNetworkType it
    // returns without changing the row or the queues.
    private void processResumeDownloadEvent(final OCSDownloadInfo info) {
        log("processResumeDownloadEvent");
        Logger.d(LOG_TAG, "processResumeDownloadEvent:" + info.getLessonId());
        if (NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) < minNetworkType) {
            // 网络不满足
            return;
        }
        // The passed row has no download id, so the stored copy of the lesson is read again: still
        // without one, verification restarts; otherwise the engine is asked about that group.
        if (info.getDownloadId() <= 0) {
            OCSDownloadInfo[] infos = this.queryTasks(info.getClassId(), info.getLessonId());
            if (ArrayUtils.isEmpty(infos)) {
                return;
            }
            if (infos[0].getDownloadId() <= 0) {
                verifyAndStart(infos[0]);
            } else {
                SliceDownloadManager.getInstance().queryGroupById(infos[0].getDownloadId());
            }
        } else {
            SliceDownloadManager.getInstance().queryGroupById(info.getDownloadId());
        }
    }

    // Starts UnzipTask unless the row is already at 301, and only when the downloaded size has
    // reached the file size or the status is 197 or higher. E.g. 190 with 500 of 1000 bytes is
    // only removed from the queue, 190 with 1000 of 1000 unzips, and 0 of 0 also unzips.
    private void processUnzipAndDecodeEvent(final OCSDownloadInfo info) {
        log("id = " + info.getId() + " processUnzipAndDecodeEvent");
        if (info.getStatus() != 301 && (info.getDownloadedSize() >= info.getFileSize() || info.getStatus() >= 197)) {
            AsyncTaskRunner.executeRunnable(new UnzipTask(this,info));
            return;
        }
        removeTask(info.getId());
    }

    // Returns the first row, in array order, owned by the current user or by the guest user; with
    // an empty current user id nothing matches and null is returned.
    private OCSDownloadInfo selectUserTask(OCSDownloadInfo[] infos) {
        if (ArrayUtils.isEmpty(infos)) {
            return null;
        }
        for (OCSDownloadInfo info : infos) {
            if (!TextUtils.isEmpty(currentUserId)) {
                if (currentUserId.equals(info.getUserId())) {
                    return info;
                } else if (DEFAULT_USER_ID.equals(info.getUserId())) {
                    // 处理游客用户状态
                    return info;
                }
            }
        }
        return null;
    }

    // Like queryByFilter but hands the rows to the callback unmerged.
    private void queryAsync(final DbQuery query, final Predicate<OCSDownloadInfo> callback) {
        AsyncTaskRunner.executeTask(new AsyncTask2<DbQuery, OCSDownloadInfo[]>(query) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(DbQuery qry) {
                initializeOnce();
                return database.queryByFilter(query);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
                if (callback != null) {
                    callback.matches(0, infos);
                }
            }
        });
    }

    // Synchronous lookup used when resuming; runs initializeOnce and merges duplicates so each
    // lesson appears once.
    private OCSDownloadInfo[] queryTasks(long classId, long lessonId) {
        initializeOnce();
        OCSDownloadInfo[] infos = DownloadDao.queryLesson(database, classId, lessonId, currentUserId);
        return mergeDuplicateInfos(infos);
    }

    // Empties both collections without telling the engine; changeUser calls it before pausing the
    // old user's rows.
    private void clearQueues() {
        synchronized (lock) {
            taskQueue.clear();
            activeTasks.clear();
        }
    }

    // dispatchSingle calls this for every dispatched row, so saving any of these five statuses
    // frees the row's slot and schedules the next task.
    private void removeInvalidTask(OCSDownloadInfo downloadInfo) {
        log("id = " + downloadInfo.getId() + " removeInvalidTask");
        if (downloadInfo.getStatus() == 193 || downloadInfo.getStatus() == 306 || downloadInfo.getStatus() == 303
            || downloadInfo.getStatus() == 305 || downloadInfo.getStatus() == 196) {
            removeTask(downloadInfo.getId());
        }
    }

    // Rows are queued only while the network is ready, but every row is dispatched; with no
    // network they keep the 193 set in downloadBatch.
    private void addTasksAndNotify(OCSDownloadInfo... infos) {
        for (OCSDownloadInfo info : infos) {
            if (isNetworkReady()) {
                addTask(info);
            }
            dispatchSingle(info);
        }
    }

    // Scanning from the end and stopping at the first match removes one entry, which is enough
    // because addTask and startTask never queue a row id twice; scheduling then runs under the
    // same lock.
    private void removeTask(long id) {
        log("id = " + id + " removeTask");
        synchronized (lock) {
            for (int i = taskQueue.size() - 1; i >= 0; i--) {
                if (taskQueue.get(i).getId() == id) {
                    taskQueue.remove(i);
                    break;
                }
            }
            activeTasks.remove(id);
            scheduleTask();
        }
    }

    // Creates the directory and an empty .nomedia file in it, which keeps Android's media scanner
    // from indexing the downloaded files; a failed file creation is only printed.
    private void ensureDirectory(final String path) {

        File file = new File(path);
        if(!file.exists()){
            file.mkdirs();
        }
        File nomedia = new File(path + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Removes a whole array in one locked pass and schedules once at the end; a null array returns
    // before scheduling.
    private void removeTaskArray(OCSDownloadInfo[] infos) {
        if (infos == null) {

            return;
        }
        synchronized (lock) {
            for (OCSDownloadInfo info : infos) {

                for (int i = taskQueue.size() - 1; i >= 0; i--) {
                    if(taskQueue.get(i).getId() == info.getId()){
                        log("removeTask ocsdownloadinfo id =  " + info.getId());

                        taskQueue.remove(i);
                        break;
                    }
                }
                activeTasks.remove(info.getId());
            }

            log("removeTask mTaskQueue size =  " + taskQueue.size() +
                " mActivePool =" + activeTasks.size());

            scheduleTask();
        }
    }

    // Appends the row unless its id is already queued, then schedules even when nothing was added.
    private void addTask(OCSDownloadInfo downloadInfo) {
        log("id = " + downloadInfo.getId() + " addTask");
        if (downloadInfo == null) {
            return;
        }
        synchronized (lock) {
            int index = findTaskIndexByInfo(downloadInfo);
            if (index == -1) {
                taskQueue.add(downloadInfo);
            }
            scheduleTask();
        }
    }

    // Same removal as removeTaskArray but without scheduling, because LoadInfosTask still has to
    // delete the groups and rows; ProcessLoadedRunnable schedules after that.
    void removeTasksLogged(OCSDownloadInfo[] taskArray) {
        if (taskArray == null) {
            return;
        }
        Logger.i(LOG_TAG, "removeTask start");
        synchronized (lock) {
            for (OCSDownloadInfo info : taskArray) {

                for (int i = taskQueue.size() - 1; i >= 0; i--) {
                    if(taskQueue.get(i).getId() == info.getId()){
                        Logger.i(LOG_TAG, "ocsdownloadinfo id:" + info.getId());

                        log("removeTask ocsdownloadinfo id =  " + info.getId());
                        taskQueue.remove(i);
                        break;
                    }
                }
                activeTasks.remove(info.getId());

            }
            Logger.d(LOG_TAG, "removeTask end:" + activeTasks.size());
            log("removeTask mTaskQueue size =  " + taskQueue.size());
        }
    }

    // Checks run in order: connection, mounted storage, free space at the parent directory of the
    // first row's path (skipped when that path is null), then URLs when asked. The first failure
    // marks only one row 196 with error 2, 8, 9 or 10, saves and dispatches it and returns false;
    // a null or empty array also returns false.
    private boolean checkDownloadPreconditions(boolean needCheckUrl, OCSDownloadInfo... infos) {
        if ((infos != null && infos.length > 0)) {
            if (!NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext())) {
                infos[0].setStatus(196);
                infos[0].setErrorCode(2);
                database.updateInfo(infos[0]);
                dispatchSingle(infos[0]);
                return false;
            } else if (!StorageUtils2.isSdCardMounted()) {
                infos[0].setStatus(196);
                infos[0].setErrorCode(8);
                database.updateInfo(infos[0]);
                dispatchSingle(infos[0]);
                return false;
            } else if (infos[0].getFilePath() != null
                       && StorageUtils2.isSpaceInsufficient(new File(infos[0].getFilePath()).getParent())) {
                infos[0].setStatus(196);
                infos[0].setErrorCode(9);
                database.updateInfo(infos[0]);
                dispatchSingle(infos[0]);
                return false;
            } else if (needCheckUrl) {
                List<OCSDownloadInfo> list = new ArrayList<>();
                for (OCSDownloadInfo info : infos) {
                    if (!UrlCheck.isValidUrl(info.getDownloadUrl())) {
                        list.add(info);
                    }
                }
                // Only the first invalid row is marked, e.g. with two invalid URLs the second
                // keeps its status.
                if (!list.isEmpty()) {
                    OCSDownloadInfo[] invalidUrls = new OCSDownloadInfo[list.size()];
                    list.toArray(invalidUrls);
                    invalidUrls[0].setStatus(196);
                    invalidUrls[0].setErrorCode(10);
                    database.updateInfo(invalidUrls[0]);
                    dispatchSingle(invalidUrls[0]);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Sets 190 with a usable network or 193 without one, clears the error, saves and dispatches,
    // and queues the row only when the network is ready. Without network the error 2 set at the
    // end stays on the object and is not saved.
    private void resumeDownloadEvent(final OCSDownloadInfo info) {
        log("resumeDownloadEvent");
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    log("resumeDownloadEvent run");
                    info.setStatus(isNetworkReady() ? 190 : 193);
                    info.setErrorCode(0);
                    database.updateInfo(info);
                    dispatchSingle(info);
                }
                if (isNetworkReady()) {
                    addTask(info);
                } else {
                    info.setErrorCode(2);

                }

            }
        });
    }

    // Pauses all pending rows of the current user when there is no connection or its type is below
    // minNetworkType; a network that meets the policy again does not resume anything here.
    private void checkNetworkPermission() {
        log("checkNetworkPermission");
        if (NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext())) {
            if (NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) < minNetworkType) {
                pauseAllNew();
            }
        } else {
            pauseAllNew();
        }
    }

    // Returns 12 when index.dat or the row is missing, the validation code when the lesson id
    // check fails, otherwise the decode result, with 12 for an exception during decoding.
    private int decodeFile(Context context, String userId, String userSign, File indexFile, File indexHJFile, OCSDownloadInfo info) {
        if (indexFile == null || !indexFile.exists() || info == null) {
            return 12;
        }
        HJFile hjFile = HJFile.getInstance();
        String codeStr = TrunkFileUtils.getTrunkFile(userId);

        // The user id is parsed as an int and the lesson id narrowed to int for the validation
        // call.
        int code = hjFile.validateLessonId(codeStr, Integer.parseInt(userId), (int) info.getLessonId());
        if (code != 0) {

            return code;
        }
        try {
            code = hjFile.decode(context, ArgFormatter.formatId(info.getLessonId()), userId, userSign, indexFile.getPath(),
                                 indexHJFile.getPath(), codeStr, isIndexValid(info));
            // After a successful decode that produced index.hjmp3, index.dat is deleted, which is
            // what resumeSmartly's file check reads to tell a decoded lesson from one still
            // waiting to be decoded.
            if (code == 0 && indexHJFile.exists()) {
                indexFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 12;
        }
        return code;
    }

    // Starts the queue head when activeTasks has room. The head goes into activeTasks while
    // staying in taskQueue and is routed by state: 197, 303 or 300 to unzip, 306 or 307 to decode,
    // a row with a download id or downloaded bytes to unzip or resume, anything else to
    // verification. Runs synchronously on the caller's thread.
    void scheduleTask() {
        log("scheduleTask:" + activeTasks.size() + "::" + taskQueue.size());
        if (taskQueue.isEmpty()) {
            return;
        }
        if (activeTasks.size() < maxConcurrentTasks) {
            // 有空闲，直接调度
            OCSDownloadInfo downloadInfo = taskQueue.get(0);
            activeTasks.put(downloadInfo.getId(), downloadInfo);
            if (downloadInfo.getStatus() == 197 || downloadInfo.getStatus() == 303 || downloadInfo.getStatus() == 300) {
                processUnzipAndDecodeEvent(downloadInfo);
                return;
            }
            if (downloadInfo.getStatus() == 306 || downloadInfo.getStatus() == 307) {
                processDecodeEvent(downloadInfo);
                return;
            }
            // E.g. a single-file row with 1000 of 1000 bytes unzips, 400 of 1000 resumes, and a
            // finished slice-mode row starts nothing here.
            if (downloadInfo.getDownloadId() > 0 || downloadInfo.getDownloadedSize() > 0) {
                // 已经进入分片阶段，直接调度
                if (downloadInfo.getDownloadedSize() == downloadInfo.getFileSize()
                    && downloadInfo.getFileSize() > 0) {
                    // 下载完成
                    if (!isSliceMode(downloadInfo)) {
                        processUnzipAndDecodeEvent(downloadInfo);
                    }
                } else {
                    processResumeDownloadEvent(downloadInfo);
                }
            } else {
                verifyAndStart(downloadInfo);
            }
        } else {
            // With no free slot the engine is asked about the group of the last queued row, using
            // its row id as group id.
            SliceDownloadManager.getInstance().queryGroupById(taskQueue.get(taskQueue.size() - 1).getId());
        }
    }

    //解密任务直接开始
    private void startDecoding(final OCSDownloadInfo info) {

        // Status 307 routes the row to processDecodeEvent when scheduleTask reaches it.
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                setStatusAndSave(info, 307, 0);
                addTask(info);
            }
        });
    }

    // Same routing as scheduleTask without touching the queues; a row at 305 starts nothing.
    private void scheduleTaskInfo(OCSDownloadInfo downloadInfo) {
        log("scheduleTask info");
        if (downloadInfo.getStatus() == 197 || downloadInfo.getStatus() == 303 || downloadInfo.getStatus() == 300) {
            processUnzipAndDecodeEvent(downloadInfo);
            return;
        }
        if (downloadInfo.getStatus() == 306 || downloadInfo.getStatus() == 307) {
            processDecodeEvent(downloadInfo);
            return;
        }
        if (downloadInfo.getStatus() != 305) {
            if (downloadInfo.getDownloadedSize() == downloadInfo.getFileSize()
                && downloadInfo.getFileSize() > 0) {
                // 下载完成，开始解析
                processUnzipAndDecodeEvent(downloadInfo);
            } else {
                processResumeDownloadEvent(downloadInfo);
            }
        }
    }

    // Broadcasts only when debug logging is enabled, with the message in the log extra.
    private void broadcastLog(String log) {
        if (DebugUtils.isDebugEnabled(PlayerManager.getInstance().getContext())) {
            Intent intent = new Intent();
            intent.setAction("com.quavivik.ocs.download.log");
            intent.putExtra("log", log);
            if (PlayerManager.getInstance().getContext() != null) {
                PlayerManager.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
            }
        }
    }

    // Deletes on a background thread; package-private for ProcessLoadedRunnable.
    void deleteDirectory(final String path) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(path);
            }
        });
    }

    // Groups rows by class and lesson, keeping first-seen order, and keeps one row per lesson: the
    // first row not owned by the guest user, or the first row when all are guest rows. E.g. a
    // guest row and a row of user A for the same lesson give A's row.
    private OCSDownloadInfo[] mergeDuplicateInfos(OCSDownloadInfo[] infos) {
        Map<String, List<OCSDownloadInfo>> mergeMap = new LinkedHashMap<>();
        for (OCSDownloadInfo info : infos) {
            String key = buildKey(info.getId(), info.getClassId(), info.getLessonId());
            if (mergeMap.containsKey(key)) {
                mergeMap.get(key).add(info);
            } else {
                List<OCSDownloadInfo> list = new ArrayList<>();
                list.add(info);
                mergeMap.put(key, list);
            }
        }

        List<OCSDownloadInfo> mergedList = new ArrayList<>();

        for (List<OCSDownloadInfo> list : mergeMap.values()) {

            OCSDownloadInfo selected = list.get(0);
            for (OCSDownloadInfo info : list) {
                if (!DEFAULT_USER_ID.equals(info.getUserId())) {
                    selected = info;
                    break;
                }
            }

            mergedList.add(selected);

        }
        OCSDownloadInfo[] retArray = new OCSDownloadInfo[mergedList.size()];
        mergedList.toArray(retArray);
        return retArray;
    }

    // First row with the given class and lesson id, or null for an empty array.
    private OCSDownloadInfo findMatchingInfo(long classId, long lessonId, OCSDownloadInfo[] infos) {
        if (ArrayUtils.isEmpty(infos)) {
            return null;
        }
        for (OCSDownloadInfo info : infos) {
            if (classId == info.getClassId() && lessonId == info.getLessonId()) {
                return info;
            }
        }
        return null;
    }

    // The key uses class and lesson only, e.g. class 3 and lesson 7 give "3_7", so rows of the
    // same lesson share it whatever their ids.
    private String buildKey(long id, long classId, long lessonId) {
        return classId + "_" + lessonId;
    }

    // Builds and creates the row's save location. Without a stored path it is downloadDir, the
    // prefix in multi mode, then class and lesson directories; a single-file row then gets the
    // URL's file name appended. E.g. downloadDir /d, single mode, class 3, lesson 7 and a URL
    // ending in a.zip give /d/3/7/a.zip, while slice mode keeps the directory /d/3/7/.
    private String buildSavePath(String prefix, OCSDownloadInfo downloadInfo) {
        StringBuilder savePathBuilder;
        if (TextUtils.isEmpty(downloadInfo.getFilePath())) {

            savePathBuilder = new StringBuilder(downloadDir);
            if (pathMode == MODE_MULTI_SLICE) {

                savePathBuilder.append(prefix).append("/");
            }
            savePathBuilder.append("/").append(downloadInfo.getClassId()).append("/").append(downloadInfo.getLessonId()).append("/");
        } else {

            // A stored path is used as it stands.
            savePathBuilder = new StringBuilder(downloadInfo.getFilePath());
        }
        String downloadFileDir = savePathBuilder.toString();
        this.ensureDirectory(downloadFileDir);
        if (!isSliceMode(downloadInfo)) {

            savePathBuilder.append(FileNameUtils.getFileNameFromUrl(downloadInfo.getDownloadUrl()));
        }
        String targetPath = savePathBuilder.toString();
        File targetFile = new File(targetPath);
        //创建父文件夹
        File targetFileParent = targetFile.getParentFile();
        if (targetFileParent != null) {
            // Directory creation is serialized across threads on the class object.
            synchronized (OcsDownloadManager.class) {
                FileUtils.mkdirs(targetFileParent);
            }
        }
        return targetPath;
    }

    // Maps a slice URL onto the save root by taking everything after the host and the character
    // following it. E.g. root /d/3/7/ and a URL whose host is followed by /v/1.ts give
    // /d/3/7/v/1.ts. A result outside the root, or an unparsable URL, gives an empty path.
    private String buildSliceSavePath(SliceDownloadInfo slice, String saveRootPath) {
        String ret = "";
        String url = slice.getDownloadUrl();
        try {
            String host = new URL(slice.getDownloadUrl()).getHost();
            ret = saveRootPath + url.substring(url.indexOf(host) + host.length() + 1);
            if (!isWithinDir(ret, saveRootPath)) {
                ret = "";
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Compares canonical paths, so .. segments are resolved first; the trailing separator keeps
    // /d/37 from counting as inside /d/3. An IOException counts as outside.
    private static boolean isWithinDir(String path, String dir) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    // Moves or inserts the row at the queue head. If a task is active, that task is paused, and
    // its removal through pauseSmartly reschedules and picks up the new head; otherwise scheduling
    // starts it at once. Row ids of zero or less are ignored.
    private void startTask(final OCSDownloadInfo info) {
        log("id = " + info.getId() + " start");
        if (info.getId() <= 0) {
            return;
        }
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    int nIndex = findTaskIndexByInfo(info);
                    OCSDownloadInfo matchingInfo = nIndex > -1 ? taskQueue.remove(nIndex) : info;
                    taskQueue.add(0, matchingInfo);
                    if (!activeTasks.isEmpty()) {
                        Set<Long> keyset = activeTasks.keySet();
                        Long[] data = new Long[keyset.size()];
                        keyset.toArray(data);
                        // With maxConcurrentTasks at 1 the map holds at most one entry, so its
                        // first key is the running task.
                        OCSDownloadInfo activeTask = activeTasks.get(data[0]);
                        log("id = " + info.getId() + " start........pauseSmartly");
                        pauseSmartly(activeTask);
                    } else {

                        scheduleTask();
                    }
                }
            }
        });
    }

    // On the first call: restores the engine's groups, rewrites stored statuses through the
    // DownloadDao helpers, and marks slice rows whose downloaded size equals a non-zero file size
    // as 305, saving all rows in one call. Several query entry points run it first on their
    // background threads.
    void initializeOnce() {
        if (!initialized) {
            SliceDownloadManager.getInstance().restoreGroups();
            DownloadDao.markFailedAsWaiting(database);
            DownloadDao.markQueuedAsStopped(database);
            DownloadDao.markPendingAsInterrupted(database);
            OCSDownloadInfo[] infos = database.queryAll();
            if (!ArrayUtils.isEmpty(infos)) {
                for (OCSDownloadInfo info : infos) {
                    // 已下载完成的分片任务直接标记为完成
                    if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0 && isSliceMode(info)) {
                        info.setStatus(305);
                    }
                }
                database.updateInfos(infos);
            }
        }
        initialized = true;
    }

    private long getAvailableSpace() {
        return StorageUtils2.getAvailableSpace(this.downloadDir);
    }

    @Deprecated
    private long getAvailableSpaceLegacy() {
        return StorageUtils2.getTotalSpace(this.downloadDir);
    }

    // Status 300 routes the row to unzip when scheduleTask reaches it.
    private void notifyWaiting(final OCSDownloadInfo info) {

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                setStatusAndSave(info, 300, 0);
                addTask(info);
            }
        });
    }

    private boolean isNetworkReady() {
        // Both conditions are required, e.g. a connected network of type 0 under a policy of 1 is
        // not ready.
        return NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext()) &&
               NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) >= minNetworkType;
    }

    /**
     * 设置状态和错误码，保存到数据库并通知监听者
     */
    void setStatusAndSave(OCSDownloadInfo info, int newStatus, int errorCode) {
        // Writes only status, error and HTTP code by _id, leaving sizes and paths as stored; the
        // dispatch afterwards can end the task's turn through removeInvalidTask.
        info.setStatus(newStatus);
        info.setErrorCode(errorCode);
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("download_status", info.getStatus());
        values.put("error_code", info.getErrorCode());
        values.put("http_status", info.getHttpCode());
        database.updateById(values);
        dispatchSingle(info);
    }

    public static OcsDownloadManager getInstance() {
        // Double-checked creation on the class lock; after stopAll the next call builds a new
        // manager.
        if (instance == null) {
            synchronized (OcsDownloadManager.class) {
                if (instance == null) {
                    instance = new OcsDownloadManager();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void deleteSlicesLegacyAsync(final long id, final long classId, final String lessonId) {
        // Calls DownloadDao.updateFilePath with the ids in the background; nothing is reported
        // back.
        AsyncTaskRunner.executeLegacyTask(new AsyncTaskRunner.LegacyTask<Object, Object>(null) {

            @Override
            public Object onDoInBackground(Object o) {
                DownloadDao.updateFilePath(database, id, classId, lessonId);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Object o) {

            }
        });
    }

    public void deleteSlices(final long id, final long classId, final String lessonId) {
        // Calls DownloadDao.updateUserSign with the ids in the background; nothing is reported
        // back.
        AsyncTaskRunner.executeLegacyTask(new AsyncTaskRunner.LegacyTask<Object, Object>(null) {
            @Override
            public Object onDoInBackground(Object o) {
                DownloadDao.updateUserSign(database, id, classId, lessonId);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Object o) {

            }
        });
    }

    @Deprecated
    public void pauseLesson(long classId, final long lessonId) {
        log(" lessonId id = " + lessonId + " pause");
        // Every stored row of the lesson for the current user, merged, goes through pauseSmartly.
        queryLessonAsync(classId, lessonId, new Predicate<OCSDownloadInfo>() {
            @Override
            public boolean matches(int status, OCSDownloadInfo[] infos) {
                if (infos != null && infos.length > 0) {
                    for (OCSDownloadInfo info : infos) {
                        pauseSmartly(info);
                    }
                }
                return true;
            }
        });
    }

    @Deprecated
    public void pauseSmartly(final OCSDownloadInfo info) {
        Logger.i(LOG_TAG, "pauseSmartly........");
        log("id = " + info.getId() + " pauseSmartly");
        // Runs in the background. When DownloadStatus.isFailed matches, the row is paused through
        // pauseByFilter on its id; otherwise isWaiting rows become 303 and isPausedOrCancelled
        // rows become 306, others keep their status, and the row is saved, dropped from the queues
        // and dispatched.
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                if (DownloadStatus.isFailed(info.getStatus())) {
                    // 正在下载直接添加暂停标志，便于获取到下载进度
                    DbQuery query = DownloadDao.buildIdSelection(
                            ArgFormatter.formatId(info.getId()));
                    pauseByFilter(query, null);
                } else {
                    if (DownloadStatus.isWaiting(info.getStatus())) {
                        //解压状态
                        info.setStatus(303);
                    } else if (DownloadStatus.isPausedOrCancelled(info.getStatus())) {
                        //解密状态
                        info.setStatus(306);
                    }
                    database.updateInfo(info);
                    // removeTask comes before the dispatch, so when the status is one of
                    // removeInvalidTask's, the dispatch finds nothing left to remove and only
                    // schedules again.
                    removeTask(info.getId());
                    dispatchSingle(info);
                }
            }
        });
    }

    public void queryLessonAsync(final long classId, final long lessonId, final Predicate<OCSDownloadInfo> callback) {
        // Reads the lesson's rows for the current user in the background and hands them merged to
        // the callback with status 0.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Object o) {
                initializeOnce();
                return DownloadDao.queryLesson(database, classId, lessonId, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
                if (callback != null) {
                    callback.matches(0, mergeDuplicateInfos(infos));
                }
            }
        });
    }

    @Deprecated
    public void queryClassAsync(final long classId, final Predicate<OCSDownloadInfo> callback) {
        // Like queryLessonAsync for every lesson of a class.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {
            @Override
            public OCSDownloadInfo[] onDoInBackground(Object o) {
                initializeOnce();
                return DownloadDao.queryClassLessons(database, classId, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
                if (callback != null) {
                    callback.matches(0, mergeDuplicateInfos(infos));
                }
            }
        });
    }

    // Runs on the caller's thread without initializeOnce or merging.
    public OCSDownloadInfo[] queryByIds(List<String> ids) {
        return database.queryByFilter(DownloadDao.buildIdsSelection(ids));
    }


    @Deprecated
    public void createLegacyTask(String courseWareId, long classId, long lessonId, final BatchCallback<OCSDownloadInfo> callback) {
        // Empty name and key strings and retry count 0, so the task is created in single-file
        // mode.
        this.createTask(courseWareId, new DownloadRequest(classId, "", ""),
                        new DownloadParams(lessonId, "", 0), 0, callback);
    }

    /**
     * 提供网络变化给业务方
     */
    public void addNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        if (networkChangeListener != null) {
            networkChangeListeners.add(networkChangeListener);
        }
    }

    @Deprecated
    public void createTask(final String courseWareId, final DownloadRequest downloadRequest, final DownloadParams downloadParams, final int retryCount, final BatchCallback<OCSDownloadInfo> callback) {
        // Builds a row from the request and params, mapping downloadId to class id and fileSize to
        // lesson id as the fields stand, and sends it through fetchInfo to downloadBatch, which
        // fills in user, status and path.
        OCSDownloadInfo nInfo = new OCSDownloadInfo();
        nInfo.setDownloadUrl(courseWareId);
        nInfo.setUserId(currentUserId);
        nInfo.setClassId(downloadRequest.downloadId);
        nInfo.setClassName(downloadRequest.title);
        nInfo.setClassKey(downloadRequest.path);
        nInfo.setLessonId(downloadParams.fileSize);
        nInfo.setLessonName(downloadParams.name);
        nInfo.setLessonVersion(downloadParams.version);
        nInfo.setLessonIndex(downloadParams.index);
        // Only a retry count of exactly 1 selects slice mode; createLegacyTaskWithFlag passes 1 or
        // 0.
        nInfo.setSliceDownload(retryCount == 1);
        long createdTime = System.currentTimeMillis();
        nInfo.setAddTime(createdTime);
        nInfo.setModifyTime(createdTime);
        fetchInfo(nInfo, callback);
    }

    @Override
    public void downloadBatch(final BatchCallback<OCSDownloadInfo> callback, final OCSDownloadInfo... infos) {
        // An empty or null batch returns without calling the callback.
        if (infos == null || infos.length == 0) {
            return;
        }
        // Everything below runs on one background thread: rows are stamped, inserted, reported to
        // the callback on the main thread, then queued.
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                log("add run");
                int status = 0;
                String[] lessonIds = new String[infos.length];
                List<OCSDownloadInfo> availableTaskList = new ArrayList<>();
                for (int i = 0; i < infos.length; i++) {
                    lessonIds[i] = String.valueOf(infos[i].getLessonId());
                    OCSDownloadInfo info = infos[i];
                    info.setUserId(currentUserId);
                    info.setAddTime(System.currentTimeMillis());
                    info.setModifyTime(System.currentTimeMillis());
                    // The network is checked for each row, so one batch can mix 190 and 193 if the
                    // network changes midway.
                    int downloadStatus = isNetworkReady() ? 190 : 193;
                    info.setStatus(downloadStatus);
                    // Creates the directories as a side effect, before the row is inserted.
                    String mediaSaveDir = buildSavePath(currentUserId, info);
                    info.setFilePath(mediaSaveDir);
                }
                // Without autoStart, lessons that already have rows are rejected. E.g. a batch for
                // lessons 7 and 8 with lesson 7 stored inserts only 8, marks 7 with status -1 and
                // error 16, and reports status 6 with both rows.
                if (!autoStart) {
                    OCSDownloadInfo[] matchingInfos = database.queryByLessonIds(lessonIds);
                    if (matchingInfos != null && matchingInfos.length > 0) {
                        for (int i = 0; i < infos.length; i++) {
                            long lessonId = infos[i].getLessonId();
                            boolean matched = false;
                            for (OCSDownloadInfo info : matchingInfos) {
                                if (lessonId == info.getLessonId()) {
                                    matched = true;
                                }
                            }
                            if (!matched) {
                                availableTaskList.add(infos[i]);
                            } else {
                                infos[i].setErrorCode(16);
                                infos[i].setStatus(-1);
                            }
                        }
                        // Status 6 is reported whenever any lesson of the batch already exists,
                        // even if others were inserted.
                        status = 6;
                    } else {
                        availableTaskList.addAll(Arrays.asList(infos));
                    }
                    if (availableTaskList.size() > 0) {
                        database.insertAll(
                                availableTaskList.toArray(new OCSDownloadInfo[availableTaskList.size()]));
                    }
                    // The callback is posted before the rows are queued, and receives the rejected
                    // rows as well.
                    callbackOnMain(callback, status, infos);
                    if (availableTaskList.size() > 0) {
                        // 开始下载
                        addTasksAndNotify(
                                availableTaskList.toArray(new OCSDownloadInfo[availableTaskList.size()]));
                    }
                } else {
                    // With autoStart every row is inserted without a duplicate check and reported
                    // with status 0.
                    database.insertAll(infos);
                    callbackOnMain(callback, 0, infos);
                    addTasksAndNotify(infos);
                }
            }
        });
    }

    @Deprecated
    public void createLegacyTaskWithFlag(String courseWareId, DownloadRequest downloadRequest, DownloadParams downloadParams, boolean sliceMode, final BatchCallback<OCSDownloadInfo> callback) {
        // Maps the flag onto the retry count that createTask reads as the slice switch.
        int retryCount = sliceMode ? 1 : 0;
        this.createTask(courseWareId, downloadRequest, downloadParams, retryCount, callback);
    }

    @Override
    public void fetchInfo(OCSDownloadInfo info, BatchCallback<OCSDownloadInfo> callback) {
        this.downloadBatch(callback, info);
    }

    @Override
    public void stopAll() {
        // Clears listeners, queues and the engine link and drops the singleton; this instance is
        // not meant to be used afterwards since its database field is null.
        networkChangeListeners.clear();
        database.close();
        taskQueue.clear();
        activeTasks.clear();
        this.clearListeners();
        NetworkMonitor.getInstance().removeListener(networkListener);
        SliceDownloadManager.getInstance().unregisterListener(downloadEngineListener);
        SliceDownloadManager.getInstance().release();
        database.close();
        database = null;
        instance = null;
    }

    @Override
    public void queryById(long id, IndexedPredicate<OCSDownloadInfo> indexedPredicate) {
        this.queryByIds(indexedPredicate, id);
    }

    public void changeUser(String userId, String userSign) {
        Log.d(LOG_TAG, "change user -- userId=" + userId);
        // Nothing happens when both user id and sign are unchanged.
        if (currentUserId.equals(userId) && currentUserSign.equals(userSign)) {

            return;
        }
        String oldUserId = currentUserId;
        // A null user id switches to the guest user and a null sign to an empty string.
        currentUserId = userId == null ? DEFAULT_USER_ID : userId;
        currentUserSign = userSign == null ? "" : userSign;
        // The queues are emptied before the old user's rows are paused, so the pause's removal
        // schedules none of them again.
        clearQueues();
        DbQuery query = DownloadDao.buildUserSelection(oldUserId);
        pauseByFilter(query, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The merge runs on pauseByFilter's background thread and only for a non-guest
                // user: each guest row either hands its state to the new user's row for the same
                // class and lesson and is deleted, or is reassigned to the new user. The new
                // user's row keeps its own state when it already has a download id.
                if (!DEFAULT_USER_ID.equals(currentUserId)) {
                    DbQuery query2 = new DbQuery().where(new ConditionBuilder<>().equalsString(
                            "user_id", SqlArgs.eq(), DEFAULT_USER_ID));
                    OCSDownloadInfo[] defaultInfos = database.queryByFilter(query2);
                    if (!ArrayUtils.isEmpty(defaultInfos)) {
                        query2 = new DbQuery().where(new ConditionBuilder<>().equalsString(
                                "user_id", SqlArgs.eq(), currentUserId));
                        OCSDownloadInfo[] newInfos = database.queryByFilter(query2);
                        for (OCSDownloadInfo info : defaultInfos) {
                            long classId = info.getClassId();
                            long lessonId = info.getLessonId();
                            OCSDownloadInfo matchingInfo = findMatchingInfo(classId, lessonId, newInfos);
                            if (matchingInfo != null) {
                                // 在目标用户中找到同样的任务
                                if (matchingInfo.getDownloadId() <= 0) {
                                    copyDownloadState(info, matchingInfo);
                                    database.updateInfo(matchingInfo);
                                }
                                database.deleteById(info.getId());
                            } else {
                                info.setUserId(currentUserId);
                                database.updateInfo(info);
                            }
                        }
                    }
                }
            }
        });
    }

    @Deprecated
    public void resumeLesson(long classId, final long lessonId) {
        // Every merged row of the lesson goes through resumeSmartly.
        this.queryLessonAsync(classId, lessonId, new Predicate<OCSDownloadInfo>() {
            @Override
            public boolean matches(int status, OCSDownloadInfo[] infos) {
                if (!ArrayUtils.isEmpty(infos)) {
                    for (OCSDownloadInfo info : infos) {
                        resumeSmartly(info);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void queryByIds(final IndexedPredicate<OCSDownloadInfo> predicate, long... ids) {
        // Null or empty ids return without calling the predicate.
        if (ids == null || ids.length == 0) {
            return;
        }
        // LoadInfosTask does not only read: it removes the rows from the queues, deletes their
        // engine groups, database rows and files, and then calls the predicate.
        AsyncTaskRunner.executeRunnable(new LoadInfosTask(this,ids,predicate));
    }

    @Deprecated
    public void resumeSmartly(final OCSDownloadInfo info) {
        log("resume resumeSmartly");
        log("id = " + info.getId() + " resumeSmartly........");
        Logger.i(LOG_TAG, "resumeSmartly........");

        // Chooses how to restart a row from its status and files; the file checks run on the
        // caller's thread, the actual work on background threads.
        int status = info.getStatus();

        // With a task already running, a row at 190 is paused instead, e.g. resuming a second row
        // at 190 while another is active sends it to pauseSmartly.
        if (status == 190 && !activeTasks.isEmpty()) {

            pauseSmartly(info);
            return;
        }

        // E.g. 500 of 1000 bytes resumes the download, 1200 of 1000 does not unless the file size
        // is 0.
        if (DownloadStatus.isPreparing(status) && (info.getDownloadedSize() <= info.getFileSize() || info.getFileSize() == 0)) {
            OcsReporter.reportResumeDownload(info);
            this.resumeDownloadEvent(info);
        } else if (status == 197 && isSliceMode(info)) {

            // A finished slice row needs no unzip and is stored as 305.
            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {

                    setStatusAndSave(info, 305, 0);
                }
            });
        } else {
            File decodeFile = new File(FileUtils.getUnzipDir(info.getFilePath()), INDEX_FILE_NAME);
            File decodeHJFile = new File(FileUtils.getUnzipDir(info.getFilePath()), INDEX_HJMP3_FILE_NAME);
            // A row that DownloadStatus.isSuspended matches, or whose index.dat exists without
            // index.hjmp3, is sent to decoding; otherwise an isStopped row is sent to unzip
            // through notifyWaiting, and any other row is left as it is.
            if (DownloadStatus.isSuspended(status)||(decodeFile.exists() && !decodeHJFile.exists())) {
                OcsReporter.reportResumeDecode(info);
                startDecoding(info);
            } else if (DownloadStatus.isStopped(status)) {
                OcsReporter.reportResumeUnzip(info);
                notifyWaiting(info);
            }
        }
    }

    @Override
    public void dispatchSingle(OCSDownloadInfo info) {
        // Listeners in the parent are told first. Statuses above 197 or below 1, such as 300 to
        // 307, 0 or -1, are also reported through notifyUpdateStatus, so 196 reaches that method's
        // error report only from onGroupStatusChanged. Last, a stopping status ends the row's
        // turn.
        super.dispatchSingle(info);
        if (info.getStatus() > 197 || info.getStatus() < 1) {
            notifyUpdateStatus(info);
        }
        removeInvalidTask(info);
    }

    @Override
    public void pause(final long id) {
        log("id = " + id + " pause");
        // Reads the row in the background and pauses it on the foreground callback; a missing row
        // is ignored.
        AsyncTaskRunner.executeTask(new AsyncTask2<Long, OCSDownloadInfo>(id) {
            @Override
            public OCSDownloadInfo onDoInBackground(Long param) {
                return database.queryById(id);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo result) {
                if (result != null) {
                    pauseSmartly(result);
                }
            }

        });
    }

    @Override
    public void pauseAll() {
        log("pauseAll");
        // Same path as a lost network: all pending rows of the current user.
        pauseAllNew();
    }

    public void setDefaultUserId(String userId) {
        // Empty ids are ignored. Rows and a currentUserId holding the old default keep it, so they
        // stop counting as guest rows.
        if (!TextUtils.isEmpty(userId)) {
            DEFAULT_USER_ID = userId;
        }
    }

    @Override
    @Deprecated
    public void queryByFilter(final DbQuery query, final Predicate<OCSDownloadInfo> callback) {
        // Rows come merged, one per lesson, via mergeDuplicateInfos.
        AsyncTaskRunner.executeTask(new AsyncTask2<DbQuery, OCSDownloadInfo[]>(query) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(DbQuery qry) {

                initializeOnce();
                return database.queryByFilter(query);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] result) {

                if (callback != null) {
                    callback.matches(0, mergeDuplicateInfos(result));
                }
            }
        });

    }

    @Deprecated
    public void queryLessonCallback(final long classId, final long lessonId, final IndexedPredicate<OCSDownloadInfo> predicate) {

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                // Without merging or initializeOnce. With no rows the predicate gets position 1
                // and null; otherwise each row goes through queryById, which removes it through
                // LoadInfosTask.
                OCSDownloadInfo[] infos = DownloadDao.queryLesson(database, classId, lessonId,
                                                                  currentUserId);
                if (infos == null || infos.length == 0) {
                    if (predicate != null) {
                        predicate.accept(1, null);
                    }
                    return;
                }
                for (OCSDownloadInfo info : infos) {
                    queryById(info.getId(), predicate);
                }
            }
        });


    }


    public void setNetworkSwitchEnabled(boolean enabled) {
        // Passes the flag on to the engine's setPaused as it stands.
        SliceDownloadManager.getInstance().setPaused(enabled);
    }


    @Override
    public void queryAll(final Predicate<OCSDownloadInfo> predicate) {
        // All rows of the current user, merged, after initializeOnce.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Object dummy) {

                initializeOnce();
                return DownloadDao.queryAllByAddTime(database, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] result) {

                if (predicate != null) {
                    predicate.matches(0, mergeDuplicateInfos(result));
                }
            }

        });
    }

    public void removeUserTasks() {
        // The query runs on the caller's thread; queryByIds then removes every row of the current
        // user, and its predicate returns false without acting.
        OCSDownloadInfo[] infos = DownloadDao.queryAllByAddTime(database, currentUserId);
        if (!ArrayUtils.isEmpty(infos)) {
            long[] ids = new long[infos.length];
            for (int i = 0; i < infos.length; i++) {
                ids[i] = infos[i].getId();
            }
            queryByIds(new IndexedPredicate<OCSDownloadInfo>() {
                @Override
                public boolean accept(int position, OCSDownloadInfo[] obj) {
                    return false;
                }
            },ids);
        }
    }

    public void setDownloadDir(String downloadDir) {
        // Empty paths are ignored; the value is not written back to the preference the constructor
        // reads.
        if (!TextUtils.isEmpty(downloadDir)) {

            this.downloadDir = downloadDir;
        }
    }

    @Override
    public void queryUnfinished(final Predicate<OCSDownloadInfo> predicate) {

        // Unfinished rows of the current user, merged.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Object dummy) {

                initializeOnce();
                return DownloadDao.queryUnfinishedDownloads(database, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] result) {

                if (predicate != null) {
                    predicate.matches(0, mergeDuplicateInfos(result));
                }
            }
        });
    }

    @Deprecated
    public void setSubDirMode(int pathMode) {
        // Any value other than the two modes falls back to MODE_SINGLE_SLICE.
        if (pathMode != MODE_SINGLE_SLICE && pathMode != MODE_MULTI_SLICE) {
            pathMode = MODE_SINGLE_SLICE;
        }
        this.pathMode = pathMode;
    }

    @Override
    @Deprecated
    public void queryFinished(final Predicate<OCSDownloadInfo> predicate) {
        // Rows from DownloadDao.queryUserLessons, merged.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Object dummy) {

                initializeOnce();

                return DownloadDao.queryUserLessons(database, currentUserId);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo[] result) {

                if (predicate != null) {

                    predicate.matches(0, mergeDuplicateInfos(result));
                }
            }
        });
    }

    public void setNetworkPolicy(int networkType) {
        // Other values keep the previous policy, but the check below still runs; raising the
        // policy can pause everything, lowering it resumes nothing.
        if (networkType == 1 || networkType == 2 || networkType == 0 || networkType == -1 || networkType == 10) {
            minNetworkType = networkType;
        }
        checkNetworkPermission();
    }

    @Deprecated
    public void setMaxTasks(int taskCount) {
        // Only the engine's group limit changes; maxConcurrentTasks stays as it is, and a count of
        // zero or less is ignored.
        if (taskCount > 0) {
            SliceDownloadManager.getInstance().setMaxActiveGroups(taskCount);
        }
    }

    @Override
    public void resume(final long id) {
        // Reads the row in the background and resumes it on the foreground callback through
        // resumeSmartly; a missing row is ignored.
        AsyncTaskRunner.executeLegacyTask(new AsyncTaskRunner.LegacyTask<Long, OCSDownloadInfo>(id) {

            @Override
            public OCSDownloadInfo onDoInBackground(Long param) {
                log("resume onDoInBackground");
                return database.queryById(id);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo result) {
                log("resume onPostExecuteForeground");
                if (result != null) {

                    resumeSmartly(result);
                }
            }
        });
    }

    public void setAutoStart(boolean autoStart) {
        // Read by downloadBatch on its next run.
        this.autoStart = autoStart;
    }

    @Override
    public void startAll() {

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                // Each row from DownloadDao.queryCompletedByAddTime for the current user goes
                // through resumeSmartly on this background thread.
                OCSDownloadInfo[] infos = DownloadDao.queryCompletedByAddTime(database, currentUserId);
                if (!ArrayUtils.isEmpty(infos)) {
                    for (OCSDownloadInfo info : infos) {
                        resumeSmartly(info);
                    }
                }
            }
        });
    }

    public void setAnalyticsUser(String userId) {
        // Passes the id to the reporter as its tenant id.
        OcsReporter.setTenantId(userId);
    }

    @Deprecated
    public void notifyTaskById(final long id) {

        // Reads the row and moves it to the queue head through startTask, pausing any running
        // task.
        AsyncTaskRunner.executeTask(new AsyncTask2<Long, OCSDownloadInfo>(id) {

            @Override
            public OCSDownloadInfo onDoInBackground(Long param) {
                return database.queryById(id);
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo result) {
                if (result != null) {

                    startTask(result);
                }
            }
        });
    }

    /**
     * 该方法已经废弃。
     */
    @Deprecated
    public void notifyFirstTask(final long classId, final long lessonId) {

        // Takes the first stored row of the lesson, unmerged, and moves it to the queue head
        // through startTask.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo>(null) {
            @Override
            public OCSDownloadInfo onDoInBackground(Object dummy) {
                OCSDownloadInfo[] infos = DownloadDao.queryLesson(database, classId, lessonId,
                                                                  currentUserId);
                if (ArrayUtils.isEmpty(infos)) {
                    return null;
                }

                return infos[0];
            }

            @Override
            public void onPostExecuteForeground(OCSDownloadInfo result) {
                if (result != null) {

                    startTask(result);
                }
            }
        });
    }

    @Deprecated
    public void getAvailableSpaceAsync(final AvailableSpaceCallback callback) {
        // Free space of downloadDir through FileUtils, delivered on the foreground callback.
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, Long>(null) {

            @Override
            public Long onDoInBackground(Object dummy) {
                return FileUtils.getAvailableSpace(downloadDir);
            }

            @Override
            public void onPostExecuteForeground(Long result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 移除网络变化监听器
     */
    public void removeNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        networkChangeListeners.remove(networkChangeListener);
    }

    @Deprecated
    public void updateInfosAsync(final Condition2 condition, final OCSDownloadInfo... infos) {
        if (infos == null || infos.length == 0) {

            return;
        }
        // Saves the rows in the background, then calls condition.test on the foreground callback.
        AsyncTaskRunner.executeLegacyTask(new AsyncTaskRunner.LegacyTask<Object, Object>(null) {

            @Override
            public Object onDoInBackground(Object input) {
                database.updateInfos(infos);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Object result) {
                if (condition != null) {

                    condition.test();
                }
            }
        });
    }

    public void reloadState() {
        // initializeOnce acts only the first time, but the engine's groups are restored and the
        // downloaded files verified on every call.
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                initializeOnce();
                SliceDownloadManager.getInstance().restoreGroups();
                SliceDownloadManager.getInstance().verifyDownloadedFiles();
            }
        });

    }

    @Deprecated
    public void deleteSlicesLegacy(final long id, final long classId, final String lessonId) {
        // Calls DownloadDao.updateExtra with the ids in the background; nothing is reported back.
        AsyncTaskRunner.executeLegacyTask(new AsyncTaskRunner.LegacyTask<Object, Object>(null) {

            @Override
            public Object onDoInBackground(Object o) {
                DownloadDao.updateExtra(database, id, classId, lessonId);
                return null;
            }

            @Override
            public void onPostExecuteForeground(Object o) {

            }
        });
    }

    // Empty body, so every log(...) call in this class does nothing; Logger and Log calls still
    // write.
    private void log(String message) {}

    // Receives the byte count from getAvailableSpaceAsync.
    public interface AvailableSpaceCallback {
        void onResult(long availableSpace);
    }
}
