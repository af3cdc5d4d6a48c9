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
import app.lib.common.util.StringUtils;
import app.download.BatchCallback;
import app.download.Condition2;
import app.download.IndexedPredicate;
import app.download.Predicate;
import app.lib.network.monitor.NetworkChangeListener;
import app.lib.network.monitor.NetworkMonitor;
import app.player2.OcsHostManager;
import app.constant.ResourceType;
import app.slice.parse.SliceFileParser;
import app.download.slice.DebugUtils;
import app.download.slice.DownloadListener2;
import app.download.slice.SliceDownloadManager;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;
import ocs.report.OcsReporter;
import app.download.DeleteCallback;
import app.download.slice.LogSwitch;
import app.task.TaskScheduler2;
import app.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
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
    public static final long MIN_FREE_SPACE_BYTES = 2 * 1024 * 1024 /* 2M */;
    public static String DEFAULT_USER_ID = DownloadDao.DEFAULT_USER_ID;
    private static OcsDownloadManager instance;
    public static final int MODE_SINGLE_SLICE = 1;
    public static final int MODE_MULTI_SLICE = 2;
    DownloadDatabaseHelper database;
    private String downloadDir;
    private int pathMode = 1;
    private int maxConcurrentTasks = 1;
    String currentUserId = DEFAULT_USER_ID;
    private String currentUserSign = "";
    private boolean initialized = false;
    private int minNetworkType = 1;
    private List<NetworkChangeListener> listeners2 = new ArrayList<>();
    private List<OCSDownloadInfo> taskQueue = new CopyOnWriteArrayList<>();
    private ConcurrentHashMap<Long, OCSDownloadInfo> activeTasks = new ConcurrentHashMap<>();
    private Object lock = new Object();
    private boolean autoStart = true;
    /**
     * 网络监听回调
     */
    private NetworkChangeListener networkListener = new NetworkChangeListener() {
        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            checkNetworkPermission();

            for (NetworkChangeListener listener : listeners2) {
                listener.onNetworkChanged(networkInfo);
            }
        }
    };
    private DownloadListener2 downloadEngineListener = new DownloadListener2() {

        @Override
        public void onBatchLoaded(final DownloadInfo[] infoArr) {
            Logger.d(LOG_TAG, "onDownloadProgress ... " + (ArrayUtils.isEmpty(infoArr) ? "" : ("  groupId: " + infoArr[0].n() + "  status:" + infoArr[0].r())));
            AsyncTaskRunner.executeTask(new AsyncTask2<DownloadInfo[], OCSDownloadInfo[]>(infoArr) {
                @Override
                public OCSDownloadInfo[] onDoInBackground(DownloadInfo[] infos) {
                    int len = infos.length;
                    String[] idArray = new String[len];
                    for (int i = 0; i < len; i++) {
                        idArray[i] = infos[i].n();
                    }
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
        public void onDownloadComplete(final DownloadInfo downloadInfo) {

            Logger.d(LOG_TAG, "onUpdateDownloadStatus ... id: " + downloadInfo.n() + "  status:" + downloadInfo.r() + "  downloadedBytes:" + downloadInfo.e() + "  totalBytes:" + downloadInfo.u());
            if (downloadInfo.r() == 196) {
                String info = "onUpdateDownloadStatus ... id: " + downloadInfo.n() + "  status:" + downloadInfo.r() + "  httpStatus:" + downloadInfo.h()
                        + "  downloadUrl:"+ downloadInfo.v() + " storageSize ="+ StorageUtils2.getFreeSpace() + " errorCode ="+downloadInfo.f();
                Logger.e(LOG_TAG, info);
                reportErrorWithHostIp(info);
                if (NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext())) {
                    boolean needSwitchHost = false;
                    if (downloadInfo.f() == 3){
                        needSwitchHost = true;
                    }else if (downloadInfo.f() == 2){
                        needSwitchHost = true;
                    }else if(downloadInfo.h() < 200){
                        needSwitchHost = true;
                    }

                    if (needSwitchHost) {
                        // 切换域名
                        String downloadUrl = downloadInfo.v();
                        if (TextUtils.isEmpty(downloadUrl)) {
                            return;
                        }
                        String url = OcsHostManager.extractBaseUrl(downloadUrl);
                        String newUrl = OcsHostManager.getInstance().switchHost(url);
                        String groupId = downloadInfo.n();
                        SliceDownloadManager.getInstance().resetGroupSlices(url, newUrl, groupId);
                        OcsHostManager.getInstance().reportHostSwitch("" + downloadInfo.n(), url, downloadUrl);
                    }
                }
            }

            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {
                    if (downloadInfo.f() == 3) {
                        long freeSpace = StorageUtils2.getFreeSpace();
                        if (freeSpace <= MIN_FREE_SPACE_BYTES && isNetworkReady()) {
                            log("ioexception, sdcard full");
                            downloadInfo.y(9);
                        }
                    }
                    DbQuery query = new DbQuery().where(new ConditionBuilder<>().equalsString("download_id", SqlArgs.eq(), downloadInfo.n()));
                    OCSDownloadInfo[] matchingInfos = database.queryByFilter(query);
                    if (!ArrayUtils.isEmpty(matchingInfos)) {
                        for (OCSDownloadInfo info2 : matchingInfos) {
                            info2.F(downloadInfo.r());
                            info2.I(downloadInfo.f());
                            info2.M(downloadInfo.h());
                            info2.H(downloadInfo.e());
                            info2.L(downloadInfo.u());
                            notifyUpdateStatus(info2);
                            if (downloadInfo.r() == 196) {
                                ErrorReporter.getInstance().reportError("" + info2.q(), ErrorReporter.ErrorEventTypes.WarningEventCodes.getCode(), "");
                            }
                        }
                        database.updateInfos(matchingInfos);
                        OCSDownloadInfo matchingInfo = OcsDownloadManager.this.selectUserTask(matchingInfos);
                        if (matchingInfo != null) {
                            int status = matchingInfo.g();
                            if (status == 197) {
                                // 下载完成，开始解压
                                if (!OcsDownloadManager.this.isSliceMode(matchingInfo)) {
                                    Logger.d(LOG_TAG, "onUpdateStatusComplete:" + matchingInfo.s());
                                    matchingInfo.H(matchingInfo.m());
                                    log( "onUpdateDownloadStatus onPostExecuteForeground ");
                                    OcsDownloadManager.this.processUnzipAndDecodeEvent(matchingInfo);
                                } else {
                                    OcsDownloadManager.this.setStatusAndSave(matchingInfo, 305, 0);

                                }
                            } else {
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

    private OcsDownloadManager() {
        this.downloadDir = PreferenceHelper.s(PlayerManager.getInstance().getContext()).o("download_store_dir", "");
        if (TextUtils.isEmpty(this.downloadDir)) {
            this.downloadDir = StorageUtils.getDefaultDownloadDir(PlayerManager.getInstance().getContext());
        }
        database = new DownloadDatabaseHelper(PlayerManager.getInstance().getContext());
        SliceDownloadManager.getInstance().setMaxActiveGroups(DEFAULT_MAX_TASKS);
        SliceDownloadManager.getInstance().setListener(downloadEngineListener);
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    private void hasDownloadRecord(OCSDownloadInfo info, final ResultCallback<Boolean> callback) {
        DbQuery query = new DbQuery();
        query.where(new ConditionBuilder<>().equalsLong("class_id", SqlArgs.eq(), info.c()).and().equalsLong("lesson_id", SqlArgs.eq(), info.q()));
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

    boolean isSliceMode(OCSDownloadInfo info) {
        return info.z();
    }

    private void reportErrorWithHostIp(final String msg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress ips = InetAddress.getByName(new URL("https://media.example").getHost());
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

    private boolean verifyCourseware(OCSDownloadInfo info) {
        if (info.t() == 5) {
            // 视频，主动调用CoursewareDecryptor验证
            try {
                CoursewareDecryptor.getInstance().clearCourseware(info.x(), info.q());
                if (TextUtils.isEmpty(info.y())) {
                    String userSign = null;
                    if (PlayerManager.getInstance().signProvider != null) {
                        userSign = PlayerManager.getInstance().signProvider.getUserSign(info.x(), info.w(), info.q());
                    }
                    if (TextUtils.isEmpty(userSign)) {
                        ErrorReporter.getInstance().reportError("" + info.q(), ErrorReporter.ErrorEventTypes.ErrorEventCodes.getCode(), "2000102");
                        Logger.d(LOG_TAG, "get  user sign  failed:" + info.q());
                        return false;
                    }
                    info.Y(userSign);
                }

                OCSDecryptData data = CoursewareDecryptor.getInstance().getCourseware(info.x(), info.q(), info.y(),
                                                                                      info.w(),
                                                                                      null);
                if (data != null) {
                    int status = data.status;
                    if (status == 0 || status == -995) {
                        // OCS鉴权成功，解析数据
                        CoursewareModel model = data.data;
                        if (model == null) {
                            Logger.d(LOG_TAG, "CoursewareModel is null:" + info.q());
                            return false;
                        }
                        String url = model.offlineUrl;
                        if (isSliceMode(info)) {
                            List<ResourceModel> resourceUri = model.resourceUri;
                            if (resourceUri != null && resourceUri.size() > 0) {
                                url = resourceUri.get(0).resourceUri;
                            } else {
                                info.V(false);
                            }
                        }
                        if (TextUtils.isEmpty(url)) {
                            // url 为空
                            Logger.d(LOG_TAG, "Download url is null:" + info.q());
                            broadcastLog("下载地址为空");
                            return false;
                        }
                        if (!UrlCheck.isAbsoluteUrl(url)) {
                            String baseUrl = MediaPathUtils.getBaseUrl(ResourceType.MEDIA);
                            url = baseUrl + MediaPathUtils.extractPath(url);
                        }

                        if (TextUtils.isEmpty(info.s())) {
                            info.R(model.coursewareName);
                        }
                        info.G(url);
                        broadcastLog("鉴权成功");
                        return true;
                    }
                }
                if (data != null && data.status == -987) {
                    // 没有权限
                    ErrorReporter.getInstance().reportError("" + info.q(), ErrorReporter.ErrorEventTypes.ErrorEventCodes.getCode(),
                                                            "2000102");
                } else {
                    ErrorReporter.getInstance().reportError("" + info.q(), ErrorReporter.ErrorEventTypes.ErrorEventCodes.getCode(),
                                                            "2000103");
                }
                if (data != null && data.status == -996) {
                    // ocs服务异常，切换ocs域名
                    String url = CoursewareDecryptor.getInstance().getHost2();
                    String newUrl = OcsHostManager.getInstance().switchCoursewareHost(url);
                    if (!TextUtils.isEmpty(newUrl)) {
                        CoursewareDecryptor.getInstance().setHost(newUrl);
                        OcsHostManager.getInstance().reportHostSwitch("" + info.q(), url, "");
                    }
                }
                broadcastLog("鉴权失败，error code :" + data.status);
                Logger.d(LOG_TAG, "decryptDataVerify failed:" + info.q());
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void copyDownloadState(OCSDownloadInfo src, OCSDownloadInfo dest) {
        if (src == null || dest == null) {
            return;
        }
        dest.H(src.i());
        dest.L(src.m());
        dest.T(src.u());
        dest.I(src.j());
        dest.M(src.n());
        dest.A(src.b());
        dest.F(src.g());
        dest.E(src.f());
        dest.K(src.l());
        dest.G(src.h());
    }

    private void verifyAndStart(final OCSDownloadInfo info) {
        log("id = " + info.o() + " verify");
        if (!isNetworkReady()) {
            info.F(193);
            database.updateInfo(info);
            dispatchSingle(info);
        } else {
            boolean verify =verifyCourseware(info);

            if(!verify){
                log("id = " + info.o() + " verify run false");
                info.F(196);
                info.I(12);
                database.updateInfo(info);
                dispatchSingle(info);
            }else {
                database.updateInfo(info);
                // 检查其他条件
                if (checkDownloadPreconditions(true, info)) {

                    // 拉取分片地址
                    startDownloadSlices(info);
                }
                log("id = " + info.o() + " verify run down");
            }
        }
    }

    private static boolean isIndexValid(OCSDownloadInfo matchingInfo) {
        int type;
        try {
            type = MediaXmlParser.parseMediaType(FileUtils.getUnzipDir(matchingInfo.l()) + "/index.xml");
        } catch (Exception e) {
            e.printStackTrace();
            type = 0;
        }
        return type != 5;
    }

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

    private void pauseByFilterSync(DbQuery query) {
        OCSDownloadInfo[] existingInfos = database.queryByFilter(query);
        if (!ArrayUtils.isEmpty(existingInfos)) {
            ContentValues values = new ContentValues();
            values.put("download_status", 193);
            database.updateByFilter(values, query);
            List<String> pausedSliceGroupIds = new ArrayList<>();
            for (OCSDownloadInfo info : existingInfos) {
                info.F(193);
                if (info.f() > 0) {
                    pausedSliceGroupIds.add(ArgFormatter.formatId(info.f()));
                } else {
                    log("pasueEventSync notifyUpdateStatus");
                    dispatchSingle(info);
                }
                Logger.d(LOG_TAG, "pauseEvent ---- " + String.format("%d,%s,%s", info.o(),
                                                                     info.e(), info.s()));
            }
            if (pausedSliceGroupIds.size() > 0) {
                final DbQuery query2 = DownloadDao.buildGroupIdsSelection(pausedSliceGroupIds);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        SliceDownloadManager.getInstance().dispatchGroups(query2);
                    }
                });
            }
        }
    }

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

    private void pauseAllNew() {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                log("pauseAllDownloadingItemsNew");
                OCSDownloadInfo[] infos = DownloadDao.queryPendingByAddTime(database, currentUserId);
                if (!ArrayUtils.isEmpty(infos)) {
                    removeTaskArray(infos);
                    for (OCSDownloadInfo info : infos) {
                        DbQuery query = DownloadDao.buildIdSelection(ArgFormatter.formatId(info.o()));
                        pauseByFilterSync(query);
                    }
                }
            }
        });
    }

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
                        info.F(193);
                        if (info.f() > 0) {
                            pausedSliceGroupIds.add(ArgFormatter.formatId(info.f()));
                        } else {
                            dispatchSingle(info);
                        }
                        Logger.d(LOG_TAG, "pauseEvent ---- " + String.format("%d,%s,%s", info.o(),
                                                                             info.e(), info.s()));
                    }
                    if (pausedSliceGroupIds.size() > 0) {
                        DbQuery query2 = DownloadDao.buildGroupIdsSelection(pausedSliceGroupIds);
                        SliceDownloadManager.getInstance().dispatchGroups(query2);
                    } else {
                        log("pause removeTask");
                        removeTaskArray(matchingInfos);
                    }
                }
                if (callback != null) {
                    callback.onResult(matchingInfos);
                }

            }
        });
    }

    private int findTaskIndex(long id) {
        if (!taskQueue.isEmpty()) {
            int qSize = taskQueue.size();
            for (int i = 0; i < qSize; i++) {
                OCSDownloadInfo d = taskQueue.get(i);
                if (d.o() == id) {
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
        return findTaskIndex(downloadInfo.o());
    }

    private void startDownloadSlices(final OCSDownloadInfo info) {
        if (info == null) {
            return;
        }
        if (isSliceMode(info)) {
            // 分片模式
            String indexUrl = info.h();
            if (!UrlCheck.isAbsoluteUrl(indexUrl)) {
                indexUrl = MediaPathUtils.toMediaPath(indexUrl);
            }
            List<SliceDownloadInfo> list = SliceFileParser.downloadAndParseSync(info.q(), indexUrl);
            if (list != null && list.size() > 0) {
                // 添加到分片队列并开始
                int len = list.size();
                long groupId = info.o();
                String saveRootDir = info.l();
                SliceDownloadInfo[] slices = new SliceDownloadInfo[len];
                for (int i = 0; i < len; i++) {
                    SliceDownloadInfo ss = list.get(i);
                    ss.y(groupId);
                    ss.v(FileNameUtils.getFileNameFromUrl(ss.f()));
                    ss.w(buildSliceSavePath(ss, saveRootDir));
                    slices[i] = ss;
                }
                SliceDownloadManager.getInstance().addSlices(new BatchCallback<SliceDownloadInfo>() {
                    @Override
                    public boolean onBatch(int status, SliceDownloadInfo[] infos) {
                        if (status == 0) {
                            Log.d(LOG_TAG, "All slices onAddFinished ... ");
                            long id = infos[0].l();
                            OCSDownloadInfo qryInfo = database.queryById(id);
                            if (qryInfo != null) {
                                qryInfo.E(id);
                                database.updateInfo(qryInfo);
                            }
                        } else {
                            info.F(196);
                            info.I(status);
                            database.updateInfo(info);
                            dispatchSingle(info);
                        }
                        return true;
                    }
                }, slices);
            } else {
                // 下载索引文件失败
                info.F(196);
                info.I(15);
                database.updateInfo(info);
                dispatchSingle(info);
            }
        } else {
            SliceDownloadInfo sliceInfo = new SliceDownloadInfo();
            sliceInfo.y(info.o());
            sliceInfo.s(info.h());
            sliceInfo.v(FileNameUtils.getFileNameFromUrl(info.h()));
            String savePath = buildSavePath(currentUserId, info);
            info.K(savePath);
            sliceInfo.w(info.l());
            SliceDownloadManager.getInstance().addSlice(sliceInfo, new BatchCallback<SliceDownloadInfo>() {
                @Override
                public boolean onBatch(int status, SliceDownloadInfo[] infos) {
                    if (status == 0) {
                        Log.d(LOG_TAG, "Single slice onAddFinished ... ");
                        for (SliceDownloadInfo s : infos) {
                            if (s.l() == info.o()) {
                                info.E(s.l());
                                break;
                            }
                        }
                        database.updateInfo(info);
                    } else {
                        info.F(196);
                        info.I(status);
                        dispatchSingle(info);
                    }
                    return true;
                }
            });
        }
    }

    private void notifyUpdateStatus(OCSDownloadInfo info) {

        Logger.d(LOG_TAG, "---------notifyUpdateStatus:" + info.g());
        OcsReporter.reportDownloadStatus(info);
        long lessonId = info.q();
        String slug = info.s();
        String classId = String.valueOf(info.c());
        int status = info.g();
        String statusStr = String.valueOf(status);
        String errorCode = String.valueOf(info.j());
        String downloadedSize = String.valueOf(info.i());
        String isSliceMode = String.valueOf(info.z() ? 1 : 0);
        OcsReporter.reportFragmentStatus("ocs_download", lessonId, slug, classId, statusStr, errorCode,
                                         downloadedSize, isSliceMode);

        if (status == 196) {
            String ip = "";
            String hostname = "";
            try {
                String url=info.h();
                InetAddress ips = InetAddress.getByName(new URL(url).getHost());
                if (ips != null) {
                    ip = ips.getHostAddress();
                    hostname = ips.getHostName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String errorInfo = "url: " + info.h() + " ,hostname: " + hostname + " ,downloadsize: " + info.i() +
                               " ,httpcode: " + info.n() + " ,errorcode: " + info.g();
            OcsReporter.reportEventWithParams("ocs_download_error",
                                              new String[]{"lessonId", "ip",
                                                              "errorInfo"},
                                              new String[]{String.valueOf(lessonId), ip, errorInfo});
        }
    }

    void processDecodeEvent(final OCSDownloadInfo matchingInfo) {

        log("id = " + matchingInfo.o() + " processDecodeEvent");
        if (matchingInfo.g() != 304 && matchingInfo.g() >= 302) {
            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {

                    if (matchingInfo.t() == 5) {

                        setStatusAndSave(matchingInfo, 305, 0);
                        return;
                    }

                    setStatusAndSave(matchingInfo, 304, 0);
                    int code = TrunkFileUtils.checkPermission(PlayerManager.getInstance().getContext(), matchingInfo.q(), currentUserId, currentUserSign);
                    Logger.i(LOG_TAG, "code:" + code);
                    if (code != 0) {
                        //解密异常
                        setStatusAndSave(matchingInfo, 306, code);
                    } else {
                        File indexFile = new File(FileUtils.getUnzipDir(matchingInfo.l()), INDEX_FILE_NAME);
                        File indexHJFile = new File(FileUtils.getUnzipDir(matchingInfo.l()), INDEX_HJMP3_FILE_NAME);
                        if (!indexFile.exists()) {
                            return;
                        }
                        int decodeCode = decodeFile(PlayerManager.getInstance().getContext(), currentUserId, currentUserSign, indexFile, indexHJFile, matchingInfo);
                        if (decodeCode != 0) {
                            //解密异常
                            matchingInfo.F(306);
                            setStatusAndSave(matchingInfo, 306, decodeCode);
                        } else {
                            setStatusAndSave(matchingInfo, 305, 0);
                        }
                    }
                }
            });
            return;
        }
        removeTask(matchingInfo.o());
    }

    private void processResumeDownloadEvent(final OCSDownloadInfo info) {
        log("processResumeDownloadEvent");
        Logger.d(LOG_TAG, "processResumeDownloadEvent:" + info.q());
        if (NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) < minNetworkType) {
            // 网络不满足
            return;
        }
        if (info.f() <= 0) {
            OCSDownloadInfo[] infos = this.queryTasks(info.c(), info.q());
            if (ArrayUtils.isEmpty(infos)) {
                verifyAndStart(infos[0]);
            } else {
                SliceDownloadManager.getInstance().queryGroupById(infos[0].f());
            }
        } else {
            SliceDownloadManager.getInstance().queryGroupById(info.f());
        }
    }

    private void processUnzipAndDecodeEvent(final OCSDownloadInfo info) {
        log("id = " + info.o() + " processUnzipAndDecodeEvent");
        if (info.g() != 301 && (info.i() >= info.m() || info.g() >= 197)) {
            AsyncTaskRunner.executeRunnable(new UnzipTask(this,info));
            return;
        }
        removeTask(info.o());
    }

    private OCSDownloadInfo selectUserTask(OCSDownloadInfo[] infos) {
        if (ArrayUtils.isEmpty(infos)) {
            return null;
        }
        for (OCSDownloadInfo info : infos) {
            if (!TextUtils.isEmpty(currentUserId)) {
                if (currentUserId.equals(info.x())) {
                    return info;
                } else if (DEFAULT_USER_ID.equals(info.x())) {
                    // 处理游客用户状态
                    return info;
                }
            }
        }
        return null;
    }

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

    private OCSDownloadInfo[] queryTasks(long classId, long lessonId) {
        initializeOnce();
        OCSDownloadInfo[] infos = DownloadDao.queryLesson(database, classId, lessonId, currentUserId);
        return mergeDuplicateInfos(infos);
    }

    private void clearQueues() {
        synchronized (lock) {
            taskQueue.clear();
            activeTasks.clear();
        }
    }

    private void removeInvalidTask(OCSDownloadInfo downloadInfo) {
        log("id = " + downloadInfo.o() + " removeInvalidTask");
        if (downloadInfo.g() == 193 || downloadInfo.g() == 306 || downloadInfo.g() == 303
            || downloadInfo.g() == 305 || downloadInfo.g() == 196) {
            removeTask(downloadInfo.o());
        }
    }

    private void addTasksAndNotify(OCSDownloadInfo... infos) {
        for (OCSDownloadInfo info : infos) {
            if (isNetworkReady()) {
                addTask(info);
            }
            dispatchSingle(info);
        }
    }

    private void removeTask(long id) {
        log("id = " + id + " removeTask");
        synchronized (lock) {
            for (int i = taskQueue.size() - 1; i >= 0; i--) {
                if (taskQueue.get(i).o() == id) {
                    taskQueue.remove(i);
                    break;
                }
            }
            activeTasks.remove(id);
            scheduleTask();
        }
    }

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

    private void removeTaskArray(OCSDownloadInfo[] infos) {
        if (infos == null) {

            return;
        }
        synchronized (lock) {
            for (OCSDownloadInfo info : infos) {

                for (int i = taskQueue.size() - 1; i >= 0; i--) {
                    if(taskQueue.get(i).o() == info.o()){
                        log("removeTask ocsdownloadinfo id =  " + info.o());

                        taskQueue.remove(i);
                        break;
                    }
                }
                activeTasks.remove(info.o());
            }

            log("removeTask mTaskQueue size =  " + taskQueue.size() +
                " mActivePool =" + activeTasks.size());

            scheduleTask();
        }
    }

    private void addTask(OCSDownloadInfo downloadInfo) {
        log("id = " + downloadInfo.o() + " addTask");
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

    void removeTasksLogged(OCSDownloadInfo[] taskArray) {
        if (taskArray == null) {
            return;
        }
        Logger.i(LOG_TAG, "removeTask start");
        synchronized (lock) {
            for (OCSDownloadInfo info : taskArray) {

                for (int i = taskQueue.size() - 1; i >= 0; i--) {
                    if(taskQueue.get(i).o() == info.o()){
                        Logger.i(LOG_TAG, "ocsdownloadinfo id:" + info.o());

                        log("removeTask ocsdownloadinfo id =  " + info.o());
                        taskQueue.remove(i);
                        break;
                    }
                }
                activeTasks.remove(info.o());

            }
            Logger.d(LOG_TAG, "removeTask end:" + activeTasks.size());
            log("removeTask mTaskQueue size =  " + taskQueue.size());
        }
    }

    private boolean checkDownloadPreconditions(boolean needCheckUrl, OCSDownloadInfo... infos) {
        if ((infos != null && infos.length > 0)) {
            if (!NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext())) {
                infos[0].F(196);
                infos[0].I(2);
                database.updateInfo(infos[0]);
                dispatchSingle(infos[0]);
                return false;
            } else if (!StorageUtils2.isSdCardMounted()) {
                infos[0].F(196);
                infos[0].I(8);
                database.updateInfo(infos[0]);
                dispatchSingle(infos[0]);
                return false;
            } else if (infos[0].l() != null
                       && StorageUtils2.isSpaceInsufficient(new File(infos[0].l()).getParent())) {
                infos[0].F(196);
                infos[0].I(9);
                database.updateInfo(infos[0]);
                dispatchSingle(infos[0]);
                return false;
            } else if (needCheckUrl) {
                List<OCSDownloadInfo> list = new ArrayList<>();
                for (OCSDownloadInfo info : infos) {
                    if (!StringUtils.isValidUrl(info.h())) {
                        list.add(info);
                    }
                }
                if (!list.isEmpty()) {
                    OCSDownloadInfo[] invalidUrls = new OCSDownloadInfo[list.size()];
                    list.toArray(invalidUrls);
                    invalidUrls[0].F(196);
                    invalidUrls[0].I(10);
                    database.updateInfo(invalidUrls[0]);
                    dispatchSingle(invalidUrls[0]);
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private void resumeDownloadEvent(final OCSDownloadInfo info) {
        log("resumeDownloadEvent");
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    log("resumeDownloadEvent run");
                    info.F(isNetworkReady() ? 190 : 193);
                    info.I(0);
                    database.updateInfo(info);
                    dispatchSingle(info);
                }
                if (isNetworkReady()) {
                    addTask(info);
                } else {
                    info.I(2);

                }

            }
        });
    }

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

    private int decodeFile(Context context, String userId, String userSign, File indexFile, File indexHJFile, OCSDownloadInfo info) {
        if (indexFile == null || !indexFile.exists() || info == null) {
            return 12;
        }
        HJFile hjFile = HJFile.getInstance();
        String codeStr = TrunkFileUtils.getTrunkFile(userId);

        int code = hjFile.validateLessonId(codeStr, Integer.parseInt(userId), (int) info.q());
        if (code != 0) {

            return code;
        }
        try {
            code = hjFile.decode(context, ArgFormatter.formatId(info.q()), userId, userSign, indexFile.getPath(),
                                 indexHJFile.getPath(), codeStr, isIndexValid(info));
            if (code == 0 && indexHJFile.exists()) {
                indexFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    void scheduleTask() {
        log("scheduleTask:" + activeTasks.size() + "::" + taskQueue.size());
        if (taskQueue.isEmpty()) {
            return;
        }
        if (activeTasks.size() < maxConcurrentTasks) {
            // 有空闲，直接调度
            OCSDownloadInfo downloadInfo = taskQueue.get(0);
            activeTasks.put(downloadInfo.o(), downloadInfo);
            if (downloadInfo.g() == 197 || downloadInfo.g() == 303 || downloadInfo.g() == 300) {
                processUnzipAndDecodeEvent(downloadInfo);
                return;
            }
            if (downloadInfo.g() == 306 || downloadInfo.g() == 307) {
                processDecodeEvent(downloadInfo);
                return;
            }
            if (downloadInfo.f() > 0 || downloadInfo.i() > 0) {
                // 已经进入分片阶段，直接调度
                if (downloadInfo.i() == downloadInfo.m()
                    && downloadInfo.m() > 0) {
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
            SliceDownloadManager.getInstance().queryGroupById(taskQueue.get(taskQueue.size() - 1).o());
        }
    }

    //解密任务直接开始
    private void startDecoding(final OCSDownloadInfo info) {

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                setStatusAndSave(info, 307, 0);
                addTask(info);
            }
        });
    }

    private void scheduleTaskInfo(OCSDownloadInfo downloadInfo) {
        log("scheduleTask info");
        if (downloadInfo.g() == 197 || downloadInfo.g() == 303 || downloadInfo.g() == 300) {
            processUnzipAndDecodeEvent(downloadInfo);
            return;
        }
        if (downloadInfo.g() == 306 || downloadInfo.g() == 307) {
            processDecodeEvent(downloadInfo);
            return;
        }
        if (downloadInfo.g() != 305) {
            if (downloadInfo.i() == downloadInfo.m()
                && downloadInfo.m() > 0) {
                // 下载完成，开始解析
                processUnzipAndDecodeEvent(downloadInfo);
            } else {
                processResumeDownloadEvent(downloadInfo);
            }
        }
    }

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

    void deleteDirectory(final String path) {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteDir(path);
            }
        });
    }

    private OCSDownloadInfo[] mergeDuplicateInfos(OCSDownloadInfo[] infos) {
        Map<String, List<OCSDownloadInfo>> mergeMap = new LinkedHashMap<>();
        for (OCSDownloadInfo info : infos) {
            String key = buildKey(info.o(), info.c(), info.q());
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
                if (!DEFAULT_USER_ID.equals(info.x())) {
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

    private OCSDownloadInfo findMatchingInfo(long classId, long lessonId, OCSDownloadInfo[] infos) {
        if (ArrayUtils.isEmpty(infos)) {
            return null;
        }
        for (OCSDownloadInfo info : infos) {
            if (classId == info.c() && lessonId == info.q()) {
                return info;
            }
        }
        return null;
    }

    private String buildKey(long id, long classId, long lessonId) {
        return id + "_" + classId + "_" + lessonId;
    }

    private String buildSavePath(String prefix, OCSDownloadInfo downloadInfo) {
        StringBuilder savePathBuilder;
        if (TextUtils.isEmpty(downloadInfo.l())) {

            savePathBuilder = new StringBuilder(downloadDir);
            if (pathMode == MODE_MULTI_SLICE) {

                savePathBuilder.append(prefix).append("/");
            }
            savePathBuilder.append("/").append(downloadInfo.c()).append("/").append(downloadInfo.q()).append("/");
        } else {

            savePathBuilder = new StringBuilder(downloadInfo.l());
        }
        String downloadFileDir = savePathBuilder.toString();
        this.ensureDirectory(downloadFileDir);
        if (!isSliceMode(downloadInfo)) {

            savePathBuilder.append(FileNameUtils.getFileNameFromUrl(downloadInfo.h()));
        }
        String targetPath = savePathBuilder.toString();
        File targetFile = new File(targetPath);
        //创建父文件夹
        File targetFileParent = targetFile.getParentFile();
        if (targetFileParent != null) {
            synchronized (DownloadLock.class) {
                FileUtils.mkdirs(targetFileParent);
            }
        }
        return targetPath;
    }

    private String buildSliceSavePath(SliceDownloadInfo slice, String saveRootPath) {
        String ret = "";
        String url = slice.f();
        try {
            String host = new URL(slice.f()).getHost();
            ret = saveRootPath + url.substring(url.indexOf(host) + host.length() + 1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    private void startTask(OCSDownloadInfo info) {
        log("id = " + info.o() + " start");
        if (info.o() <= 0) {
            return;
        }
        int nIndex = findTaskIndexByInfo(info);
        OCSDownloadInfo matchingInfo = nIndex > -1 ? taskQueue.remove(nIndex) : info;
        taskQueue.add(0, matchingInfo);
        if (!activeTasks.isEmpty()) {
            Set<Long> keyset = activeTasks.keySet();
            Long[] data = new Long[keyset.size()];
            keyset.toArray(data);
            OCSDownloadInfo activeTask = activeTasks.get(data[0]);
            log("id = " + info.o() + " start........pauseSmartly");
            pauseSmartly(activeTask);
        } else {

            scheduleTask();
        }
    }

    void initializeOnce() {
        if (!initialized) {
            SliceDownloadManager.getInstance().reloadState();
            DownloadDao.markFailedAsWaiting(database);
            DownloadDao.markQueuedAsStopped(database);
            DownloadDao.markPendingAsInterrupted(database);
            OCSDownloadInfo[] infos = database.queryAll();
            if (!ArrayUtils.isEmpty(infos)) {
                for (OCSDownloadInfo info : infos) {
                    // 已下载完成的分片任务直接标记为完成
                    if (info.i() == info.m() && info.m() > 0 && isSliceMode(info)) {
                        info.F(305);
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
        return NetworkUtils.isNetworkConnected(PlayerManager.getInstance().getContext()) &&
               NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) >= minNetworkType;
    }

    /**
     * 设置状态和错误码，保存到数据库并通知监听者
     */
    void setStatusAndSave(OCSDownloadInfo info, int newStatus, int errorCode) {
        info.F(newStatus);
        info.I(errorCode);
        ContentValues values = new ContentValues();
        values.put("_id", info.o());
        values.put("download_status", info.g());
        values.put("error_code", info.j());
        values.put("http_status", info.n());
        database.updateById(values);
        dispatchSingle(info);
    }

    public static OcsDownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadLock.class) {
                if (instance == null) {
                    instance = new OcsDownloadManager();
                }
            }
        }
        return instance;
    }

    @Deprecated
    public void deleteSlicesLegacyAsync(final long id, final long classId, final String lessonId) {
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
        log("id = " + info.o() + " pauseSmartly");
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                if (DownloadStatus.isDownloading(info.g())) {
                    // 正在下载直接添加暂停标志，便于获取到下载进度
                    DbQuery query = DownloadDao.buildIdSelection(
                            ArgFormatter.formatId(info.o()));
                    pauseByFilter(query, null);
                } else {
                    if (DownloadStatus.isUnzipping(info.g())) {
                        //解压状态
                        info.F(303);
                    } else if (DownloadStatus.isDecoding(info.g())) {
                        //解密状态
                        info.F(306);
                    }
                    database.updateInfo(info);
                    removeTask(info.o());
                    dispatchSingle(info);
                }
            }
        });
    }

    public void queryLessonAsync(final long classId, final long lessonId, final Predicate<OCSDownloadInfo> callback) {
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

    public OCSDownloadInfo[] queryByIds(List<String> ids) {
        return database.queryByFilter(DownloadDao.buildIdsSelection(ids));
    }


    @Deprecated
    public void createLegacyTask(String courseWareId, long classId, long lessonId, final BatchCallback<OCSDownloadInfo> callback) {
        this.createTask(courseWareId, new DownloadRequest(classId, "", ""),
                        new DownloadParams(lessonId, "", 0), 0, callback);
    }

    /**
     * 提供网络变化给业务方
     */
    public void addNetworkChangeListener(NetworkChangeListener networkChangeListener) {
        if (networkChangeListener != null) {
            listeners2.add(networkChangeListener);
        }
    }

    @Deprecated
    public void createTask(final String courseWareId, final DownloadRequest downloadRequest, final DownloadParams downloadParams, final int retryCount, final BatchCallback<OCSDownloadInfo> callback) {
        OCSDownloadInfo nInfo = new OCSDownloadInfo();
        nInfo.G(courseWareId);
        nInfo.X(currentUserId);
        nInfo.B(downloadRequest.classId);
        nInfo.D(downloadRequest.className);
        nInfo.C(downloadRequest.classInfo);
        nInfo.P(downloadParams.lessonId);
        nInfo.R(downloadParams.lessonName);
        nInfo.Q(downloadParams.lessonInfo);
        nInfo.S(downloadParams.resourceType);
        nInfo.O(retryCount);
        long createdTime = System.currentTimeMillis();
        nInfo.A(createdTime);
        nInfo.T(createdTime);
        fetchInfo(nInfo, callback);
    }

    @Override
    public void downloadBatch(final BatchCallback<OCSDownloadInfo> callback, final OCSDownloadInfo... infos) {
        if (infos == null || infos.length == 0) {
            return;
        }
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                log("add run");
                int status = 0;
                String[] lessonIds = new String[infos.length];
                List<OCSDownloadInfo> availableTaskList = new ArrayList<>();
                for (int i = 0; i < infos.length; i++) {
                    lessonIds[i] = String.valueOf(infos[i].q());
                    OCSDownloadInfo d = infos[i];
                    d.X(currentUserId);
                    d.A(System.currentTimeMillis());
                    d.T(System.currentTimeMillis());
                    int downloadStatus = isNetworkReady() ? 190 : 193;
                    d.F(downloadStatus);
                    String mediaSaveDir = buildSavePath(currentUserId, d);
                    d.K(mediaSaveDir);
                }
                if (!autoStart) {
                    OCSDownloadInfo[] matchingInfos = database.queryByLessonIds(lessonIds);
                    if (matchingInfos != null && matchingInfos.length > 0) {
                        for (int i = 0; i < infos.length; i++) {
                            long lessonId = infos[i].q();
                            boolean matched = false;
                            for (OCSDownloadInfo info : matchingInfos) {
                                if (lessonId == info.q()) {
                                    matched = true;
                                }
                            }
                            if (!matched) {
                                availableTaskList.add(infos[i]);
                            } else {
                                infos[i].I(16);
                                infos[i].F(-1);
                            }
                        }
                        status = 6;
                    } else {
                        availableTaskList.addAll(Arrays.asList(infos));
                    }
                    if (availableTaskList.size() > 0) {
                        database.insertAll(
                                availableTaskList.toArray(new OCSDownloadInfo[availableTaskList.size()]));
                    }
                    callbackOnMain(callback, status, infos);
                    if (availableTaskList.size() > 0) {
                        // 开始下载
                        addTasksAndNotify(
                                availableTaskList.toArray(new OCSDownloadInfo[availableTaskList.size()]));
                    }
                } else {
                    database.insertAll(infos);
                    callbackOnMain(callback, 0, infos);
                    addTasksAndNotify(infos);
                }
            }
        });
    }

    @Deprecated
    public void createLegacyTaskWithFlag(String courseWareId, DownloadRequest downloadRequest, DownloadParams downloadParams, boolean sliceMode, final BatchCallback<OCSDownloadInfo> callback) {
        int retryCount = sliceMode ? 1 : 0;
        this.createTask(courseWareId, downloadRequest, downloadParams, retryCount, callback);
    }

    @Override
    public void fetchInfo(OCSDownloadInfo info, BatchCallback<OCSDownloadInfo> callback) {
        this.downloadBatch(callback, info);
    }

    @Override
    public void stopAll() {
        listeners2.clear();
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
        if (currentUserId.equals(userId) && currentUserSign.equals(userSign)) {

            return;
        }
        String oldUserId = currentUserId;
        currentUserId = userId == null ? DEFAULT_USER_ID : userId;
        currentUserSign = userSign == null ? "" : userSign;
        clearQueues();
        DbQuery query = DownloadDao.buildUserSelection(oldUserId);
        pauseByFilter(query, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (!DEFAULT_USER_ID.equals(currentUserId)) {
                    DbQuery query2 = new DbQuery().where(new ConditionBuilder<>().equalsString(
                            "user_id", SqlArgs.eq(), DEFAULT_USER_ID));
                    OCSDownloadInfo[] defaultInfos = database.queryByFilter(query2);
                    if (!ArrayUtils.isEmpty(defaultInfos)) {
                        query2 = new DbQuery().where(new ConditionBuilder<>().equalsString(
                                "user_id", SqlArgs.eq(), currentUserId));
                        OCSDownloadInfo[] newInfos = database.queryByFilter(query2);
                        for (OCSDownloadInfo info : defaultInfos) {
                            long classId = info.c();
                            long lessonId = info.q();
                            OCSDownloadInfo matchingInfo = findMatchingInfo(classId, lessonId, newInfos);
                            if (matchingInfo != null) {
                                // 在目标用户中找到同样的任务
                                if (matchingInfo.f() <= 0) {
                                    copyDownloadState(info, matchingInfo);
                                    database.updateInfo(matchingInfo);
                                }
                                database.deleteById(info.o());
                            } else {
                                info.X(currentUserId);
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
        this.queryLessonAsync(classId, lessonId, new Predicate<OCSDownloadInfo>() {
            @Override
            public boolean matches(int status, OCSDownloadInfo[] infos) {
                if (!ArrayUtils.isEmpty(infos)) {
                    for (OCSDownloadInfo d : infos) {
                        resumeSmartly(d);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void queryByIds(final IndexedPredicate<OCSDownloadInfo> predicate, long... ids) {
        if (ids == null || ids.length == 0) {
            return;
        }
        AsyncTaskRunner.executeRunnable(new LoadInfosTask(this,ids,predicate));
    }

    @Deprecated
    public void resumeSmartly(final OCSDownloadInfo info) {
        log("resume resumeSmartly");
        log("id = " + info.o() + " resumeSmartly........");
        Logger.i(LOG_TAG, "resumeSmartly........");

        int status = info.g();

        if (status == 190 && !activeTasks.isEmpty()) {

            pauseSmartly(info);
            return;
        }

        if (DownloadStatus.isDownloadResumable(status) && (info.i() <= info.m() || info.m() == 0)) {
            OcsReporter.reportResumeDownload(info);
            this.resumeDownloadEvent(info);
        } else if (status == 197 && isSliceMode(info)) {

            AsyncTaskRunner.executeRunnable(new Runnable() {
                @Override
                public void run() {

                    setStatusAndSave(info, 305, 0);
                }
            });
        } else {
            File decodeFile = new File(FileUtils.getUnzipDir(info.l()), INDEX_FILE_NAME);
            File decodeHJFile = new File(FileUtils.getUnzipDir(info.l()), INDEX_HJMP3_FILE_NAME);
            if (DownloadStatus.isDecodeResumable(status)||(decodeFile.exists() && !decodeHJFile.exists())) {
                OcsReporter.reportResumeDecode(info);
                startDecoding(info);
            } else if (DownloadStatus.isUnzipResumable(status)) {
                OcsReporter.reportResumeUnzip(info);
                notifyWaiting(info);
            }
        }
    }

    @Override
    public void dispatchSingle(OCSDownloadInfo info) {
        super.dispatchSingle(info);
        if (info.g() > 197 || info.g() < 1) {
            notifyUpdateStatus(info);
        }
        removeInvalidTask(info);
    }

    @Override
    public void pause(final long id) {
        log("id = " + id + " pause");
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
        pauseAllNew();
    }

    public void setDefaultUserId(String userId) {
        if (!TextUtils.isEmpty(userId)) {
            DEFAULT_USER_ID = userId;
        }
    }

    @Override
    @Deprecated
    public void queryByFilter(final DbQuery query, final Predicate<OCSDownloadInfo> callback) {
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

                OCSDownloadInfo[] infos = DownloadDao.queryLesson(database, classId, lessonId,
                                                                  currentUserId);
                if (infos == null || infos.length == 0) {
                    if (predicate != null) {
                        predicate.accept(1, null);
                    }
                    return;
                }
                for (OCSDownloadInfo info : infos) {
                    queryById(info.o(), predicate);
                }
            }
        });


    }


    public void setNetworkSwitchEnabled(boolean enabled) {
        SliceDownloadManager.getInstance().setPaused(enabled);
    }


    @Override
    public void queryAll(final Predicate<OCSDownloadInfo> predicate) {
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
        OCSDownloadInfo[] infos = DownloadDao.queryAllByAddTime(database, currentUserId);
        if (!ArrayUtils.isEmpty(infos)) {
            long[] ids = new long[infos.length];
            for (int i = 0; i < infos.length; i++) {
                ids[i] = infos[i].o();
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
        if (!TextUtils.isEmpty(downloadDir)) {

            this.downloadDir = downloadDir;
        }
    }

    @Override
    public void queryUnfinished(final Predicate<OCSDownloadInfo> predicate) {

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
        if (pathMode != MODE_SINGLE_SLICE && pathMode != MODE_MULTI_SLICE) {
            pathMode = MODE_SINGLE_SLICE;
        }
        this.pathMode = pathMode;
    }

    @Override
    @Deprecated
    public void queryFinished(final Predicate<OCSDownloadInfo> predicate) {
        AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {

            @Override
            public OCSDownloadInfo[] onDoInBackground(Object dummy) {

                initializeOnce();

                return DownloadDao.queryCompletedByAddTime(database, currentUserId);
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
        if (networkType == 1 || networkType == 2 || networkType == 0 || networkType == -1 || networkType == 10) {
            minNetworkType = networkType;
        }
        checkNetworkPermission();
    }

    @Deprecated
    public void setMaxTasks(int taskCount) {
        if (taskCount > 0) {
            SliceDownloadManager.getInstance().setMaxActiveGroups(taskCount);
        }
    }

    @Override
    public void resume(final long id) {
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
        this.autoStart = autoStart;
    }

    @Override
    public void startAll() {

        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {

                OCSDownloadInfo[] infos = DownloadDao.queryPausedByAddTime(database, currentUserId);
                if (!ArrayUtils.isEmpty(infos)) {
                    for (OCSDownloadInfo info : infos) {
                        resumeSmartly(info);
                    }
                }
            }
        });
    }

    public void setAnalyticsUser(String userId) {
        OcsReporter.setTenantId(userId);
    }

    @Deprecated
    public void notifyTaskById(final long id) {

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
        listeners2.remove(networkChangeListener);
    }

    @Deprecated
    public void updateInfosAsync(final Condition2 condition, final OCSDownloadInfo... infos) {
        if (infos == null || infos.length == 0) {

            return;
        }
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

    public void reloadState2() {
        AsyncTaskRunner.executeRunnable(new Runnable() {
            @Override
            public void run() {
                initializeOnce();
                SliceDownloadManager.getInstance().reloadState();
                SliceDownloadManager.getInstance().verifyDownloadedFiles();
            }
        });

    }

    @Deprecated
    public void deleteSlicesLegacy(final long id, final long classId, final String lessonId) {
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

    private void log(String message) {}

    public interface AvailableSpaceCallback {
        void onResult(long availableSpace);
    }



    /** The other version of this manager (OCSDownloadManager), over DownloadController on its own. */
    public static class OCSDownloadManager extends DownloadController {

    	public static final String INDEX_FILE_NAME = "index.dat";
    	public static final String INDEX_HJMP3_NAME = "index.hjmp3";

    	public static final int STATUS_NONE = 0;

    	private static final String TAG = "OCSDownloadManager";

    	private static OCSDownloadManager instance;

    	public static final int RETRY_LIMIT = 3;

    	public static final int CONCURRENCY_LIMIT = 5;

    	public static final int BUFFER_LIMIT = 8;

    	public static final int THREAD_LIMIT = 5;

    	public static final int NET_TYPE_WIFI = 1;

    	public static final int NET_TYPE_MOBILE = 1;

    	public static final int NET_TYPE_ANY = 2;

    	public static String defaultUserId = DownloadDao.DEFAULT_USER_ID;

    	private String downloadDir;

    	private int downloadMode = 1;

    	private int maxConcurrentTasks = 1;

    	private String userId = defaultUserId;

    	private String userSign = "";

    	private DownloadDatabaseHelper dbHelper;

    	private boolean initialized = false;

    	private int minNetworkType = NET_TYPE_WIFI;

    	private List<NetworkChangeListener> listeners3 = new ArrayList<NetworkChangeListener>();

    	private List<OCSDownloadInfo> pendingTasks = new CopyOnWriteArrayList<OCSDownloadInfo>();

    	private ConcurrentHashMap<Long, OCSDownloadInfo> runningTasks = new ConcurrentHashMap<Long, OCSDownloadInfo>();

    	private Object taskLock = new Object();

    	/**
    	 * 私有化构造函数，单例模式
    	 */
    	private OCSDownloadManager() {
    		String dir = PreferenceHelper.getInstance(PlayerManager
    				.getInstance().getContext()).getString("download_store_dir", "");
    		if (TextUtils.isEmpty(dir)) {
    			dir = StorageUtils.getDefaultDir(PlayerManager
    					.getInstance().getContext());
    		}
    		downloadDir = dir;
    		dbHelper = new DownloadDatabaseHelper(PlayerManager
    				.getInstance().getContext());
    		SliceDownloadManager.getInstance().setMaxActiveGroups(5);
    		SliceDownloadManager.getInstance().setListener(sliceListener);
    		NetworkMonitor.getInstance().addListener(
    				networkListener);
    	}

    	private NetworkChangeListener networkListener = new NetworkChangeListener() {

    		@Override
    		public void onNetworkChanged(NetworkInfo info) {
    			checkNetwork();
    			for (NetworkChangeListener listener : listeners3) {
    				listener.onNetworkChanged(info);
    			}
    		}
    	};

    	private DownloadListener2 sliceListener = new DownloadListener2() {

    		@Override
    		public void onBatchLoaded(final DownloadInfo[] infos) {
    			Logger.debug(
    					TAG,
    					"onDownloadProgress ... "
    							+ (ArrayUtils.isEmpty(infos) ? "" : ("  groupId: "
    									+ infos[0].getPlusInfo1() + "  status:" + infos[0]
    										.getStatus())));
    			TaskScheduler2.executeTask(new AsyncTask2<DownloadInfo[], OCSDownloadInfo[]>(infos){

    				@Override
    				public OCSDownloadInfo[] onDoInBackground(DownloadInfo[] infos) {
    					int len = infos.length;
    					String[] groupIds = new String[len];
    					for (int i = 0; i < len; i++) {
    						DownloadInfo info = infos[i];
    						groupIds[i] = info.getPlusInfo1();
    					}

    					DbQuery query = new DbQuery().where(new ConditionBuilder()
    							.whereIn("download_id",
    									SqlArgs.placeholders(len), groupIds));
    					return dbHelper.queryByFilter(query);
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
    		public void onProgress(final long groupId, final long downloadedBytes, final long fileSize) {
    			AsyncTaskRunner.executeRunnable(new Runnable() {

    				@Override
    				public void run() {
    					ContentValues initialValues = new ContentValues();
    					initialValues.put(
    							"downloaded_size",
    							downloadedBytes);
    					initialValues.put("file_size",
    							fileSize);
    					initialValues.put(
    							"modify_time",
    							System.currentTimeMillis());
    					dbHelper.updateByFilter(initialValues,
    							new DbQuery().where(new ConditionBuilder()
    									.whereLong(
    											"download_id",
    											SqlArgs.equal(), groupId)));
    				}
    			});
    		}

    		@Override
    		public void onDownloadComplete(final DownloadInfo info) {
    			Logger.debug(
    					TAG,
    					"onUpdateDownloadStatus ... id: " + info.getPlusInfo1()
    							+ "  status:" + info.getStatus()
    							+ "  downloadedBytes:"
    							+ info.getDownloadedBytes()
    							+ "  totalBytes:" + info.getTotalBytes());
    			if (info.getStatus() == 196) {
    				Logger.error(
    						TAG,
    						"onUpdateDownloadStatus ... id: " + info.getPlusInfo1()
    								+ "  status:" + info.getStatus()
    								+ "  httpStatus:" + info.getHttpStatus()
    								+ "  downloadUrl:" + info.getTaskUrl());
    			}

    			AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {

    				@Override
    				public OCSDownloadInfo[] onDoInBackground(Object o) {
    					DbQuery query = new DbQuery().where(new ConditionBuilder()
    							.whereString("download_id",
    									SqlArgs.equal(), info.getPlusInfo1()));
    					OCSDownloadInfo[] infos = dbHelper.queryByFilter(query);

    					if (!ArrayUtils.isEmpty(infos)) {
    						for (OCSDownloadInfo item : infos) {
    							item.setStatus(info.getStatus());
    							item.setErrorCode(info.getErrorCode());
    							item.setHttpStatus(info.getHttpStatus());
    							item.setDownloadedSize(info.getDownloadedBytes());
    							item.setFileSize(info.getTotalBytes());
    							notifyUpdateStatus(item);
    						}
    						dbHelper.updateInfos(infos);
    						return infos;
    					} else {
    						return null;
    					}
    				}

    				@Override
    				public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    					OCSDownloadInfo current = findCurrentUserInfo(infos);
    					if (current != null) {
    						int status = current.getStatus();
    						switch (status) {
    							case 197:
    								if (isEncrypted(current)) {
    									updateStatusAndSave(current,
    											305, 0);
    								} else {
    									Logger.debug(TAG, "onUpdateStatusComplete:"+current.getLessonName());
    									current.setDownloadedSize(current.getFileSize());
    									processCompleteEvent(current);
    								}
    								break;
    							default:
    								if (status > 190) {
    									dispatchSingle(current);
    								}
    								break;
    						}
    					}
    				}
    			});
    		}
    	};

    	private void copyFromDownloadInfo(final OCSDownloadInfo target,
    									  DownloadInfo sourceInfo) {
    		target.setDownloadId(sourceInfo.getId());
    		target.setStatus(sourceInfo.getStatus());
    		target.setDownloadedSize(sourceInfo.getDownloadedBytes());
    		target.setUrl(sourceInfo.getTaskUrl());
    		target.setFileSize(sourceInfo.getTotalBytes());
    		target.setFilePath(sourceInfo.getFilePath());
    		target.setAddTime(System.currentTimeMillis());
    		target.setErrorCode(sourceInfo.getErrorCode());
    		target.setHttpStatus(sourceInfo.getHttpStatus());
    		target.setModifyTime(System.currentTimeMillis());

    		runDbTask(new Condition2(){

    			@Override
    			public boolean test() {
    				dispatchSingle(target);
    				dispatchStatus(target);
    				return true;
    			}
    		}, target);
    	}

    	@Deprecated
    	private void copyFromOcsInfo(final OCSDownloadInfo target, OCSDownloadInfo source) {
    		target.setDownloadId(source.getDownloadId());
    		target.setStatus(source.getStatus());
    		target.setDownloadedSize(source.getDownloadedSize());
    		target.setUrl(source.getUrl());
    		target.setFileSize(source.getFileSize());
    		target.setFilePath(source.getFilePath());
    		target.setAddTime(System.currentTimeMillis());
    		target.setErrorCode(source.getErrorCode());
    		target.setHttpStatus(source.getHttpStatus());
    		target.setModifyTime(System.currentTimeMillis());

    		runDbTask(new Condition2(){

    			@Override
    			public boolean test() {
    				dispatchSingle(target);
    				dispatchStatus(target);
    				return true;
    			}
    		}, target);
    	}

    	private void copyFields(OCSDownloadInfo source, OCSDownloadInfo target) {
    		if (target == null || source == null) {
    			return;
    		}

    		target.setDownloadedSize(source.getDownloadedSize());
    		target.setFileSize(source.getFileSize());
    		target.setModifyTime(source.getModifyTime());
    		target.setErrorCode(source.getErrorCode());
    		target.setHttpStatus(source.getHttpStatus());
    		target.setAddTime(source.getAddTime());
    		target.setStatus(source.getStatus());
    		target.setDownloadId(source.getDownloadId());
    		target.setFilePath(source.getFilePath());
    		target.setUrl(source.getUrl());
    	}

    	private static boolean hasValidIndex(OCSDownloadInfo info) {
    		int dirType;
    		try {
    			dirType = MediaXmlParser.parseMediaType(FileUtils.getDirPath(info
    					.getFilePath()) + "/index.xml");
    		} catch (Exception e) {
    			e.printStackTrace();
    			dirType = 0;
    		}
    		return dirType != 5;
    	}

    	private void loadPendingTasks() {
    		AsyncTaskRunner.executeTask(new AsyncTask2<Void, OCSDownloadInfo[]>(null) {

    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Void aVoid) {
    				return DownloadDao.queryPendingByAddTime(dbHelper, userId);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (!ArrayUtils.isEmpty(infos)) {
    					for (OCSDownloadInfo originInfo : infos) {
    						pauseSmartly(originInfo);
    					}
    				}
    			}
    		});
    	}

    	private void pauseByQuery(final DbQuery query, final ResultCallback callback) {
    		AsyncTaskRunner.executeRunnable(new Runnable() {

    			@Override
    			public void run() {
    				OCSDownloadInfo[] infos = dbHelper.queryByFilter(query);
    				if (!ArrayUtils.isEmpty(infos)) {
    					ContentValues initialValues = new ContentValues();
    					initialValues.put("download_status",
    							193);
    					dbHelper.updateByFilter(initialValues, query);
    					List<String> tasksToPause = new ArrayList<String>();

    					for (OCSDownloadInfo item : infos) {
    						item.setStatus(193);
    						if (item.getDownloadId() > 0) {
    							tasksToPause.add(ArgFormatter.toIdString(item.getDownloadId()));
    						} else {
    							dispatchSingle(item);
    						}
    						Logger.debug(
    								TAG,
    								"pauseEvent ---- "
    										+ String.format("%d,%s,%s", item.getId(), item.getClassName(), item.getLessonName()));
    					}

    					if (tasksToPause.size() > 0) {
    						final DbQuery tasksQuery = DownloadDao.buildGroupIdsSelection(tasksToPause);
    						mainHandler.post(new Runnable() {
    							@Override
    							public void run() {
    								SliceDownloadManager.getInstance().dispatchGroups(tasksQuery);
    							}
    						});
    					}

    					removeTasks(infos);
    				}
    				if (null != callback) {
    					callback.onResult(infos);
    				}
    			}
    		});
    	}

    	/**
    	 * 查找任务在等待队列中的位置，不存在时返回-1
    	 */
    	private int indexOfTask(long id) {
    		if (!pendingTasks.isEmpty()) {
    			for (int i = 0, size = pendingTasks.size(); i < size; i++) {
    				OCSDownloadInfo info = pendingTasks.get(i);
    				if (info.getId() == id) {
    					return i;
    				}
    			}
    		}
    		return -1;
    	}

    	private int indexOfInfo(OCSDownloadInfo info) {
    		if (null == info) {
    			return -1;
    		}
    		return indexOfTask(info.getId());
    	}

    	/**
    	 * 加密课件先解析分片列表再批量添加分片，否则整个文件作为单个分片下载
    	 */
    	private void startDownloadTask(final OCSDownloadInfo downloadInfo) {
    		if (downloadInfo == null) {
    			return;
    		}

    		boolean isEncrypted = isEncrypted(downloadInfo);
    		if (isEncrypted) {
    			String videoUrl = downloadInfo.getUrl();
    			if (!UrlCheck.isUrl(videoUrl)) {
    				videoUrl = MediaPathUtils.resolvePath(videoUrl);
    			}
    			SliceFileParser.downloadSliceFile(videoUrl, new SliceFileParser.ParseCallback<SliceDownloadInfo>() {
    				@Override
    				public void onParsed(List<SliceDownloadInfo> infoList) {
    					final int len = infoList.size();
    					long groupId = downloadInfo.getId();
    					String filePath = downloadInfo.getFilePath();
    					SliceDownloadInfo[] infos = new SliceDownloadInfo[len];
    					for (int i = 0; i < len; i++) {
    						SliceDownloadInfo tempInfo = infoList.get(i);
    						tempInfo.setGroupId(groupId);
    						tempInfo.setFileName(FileNameUtils.getFileName(tempInfo.getUrl()));
    						tempInfo.setFilePath(buildSliceSavePath(tempInfo, filePath));
    						infos[i] = tempInfo;
    					}
    					SliceDownloadManager.getInstance().addSlices(new BatchCallback<SliceDownloadInfo>() {
    						@Override
    						public boolean onBatch(int code, SliceDownloadInfo[] subInfos) {
    							if (code == 0) {
    								Log.d(TAG, "All slices onAddFinished ... ");
    								AsyncTaskRunner.executeTask(new AsyncTask2<SliceDownloadInfo[], OCSDownloadInfo>(subInfos) {

    									@Override
    									public OCSDownloadInfo onDoInBackground(SliceDownloadInfo[] infos) {
    										long groupId = infos[0].getGroupId();
    										OCSDownloadInfo info = dbHelper.queryById(groupId);
    										if (null == info) {
    											return null;
    										} else {
    											info.setDownloadId(groupId);
    											dbHelper.updateInfo(info);
    											return info;
    										}
    									}

    									@Override
    									public void onPostExecuteForeground(
    											OCSDownloadInfo info) {
    										if (null != info) {
    											info.setStatus(190);
    											//此处是分片添加完成一个回调，需要异步更新UI
    											dispatchSingle(info);
    										}
    									}

    								});
    								return true;
    							} else {
    								downloadInfo.setStatus(196);
    								downloadInfo.setErrorCode(code);
    								dbHelper.updateInfo(downloadInfo);
    								//此处是分片添加完成一个回调，需要异步更新UI
    								dispatchSingle(downloadInfo);
    								return true;
    							}
    						}
    					}, infos);
    				}
    			});
    		} else {
    			SliceDownloadInfo info = new SliceDownloadInfo();
    			info.setGroupId(downloadInfo.getId());
    			info.setUrl(downloadInfo.getUrl());
    			info.setFileName(FileNameUtils.getFileName(downloadInfo.getUrl()));
    			info.setFilePath(downloadInfo.getFilePath());
    			SliceDownloadManager.getInstance().addSlice(info, new BatchCallback<SliceDownloadInfo>() {
    				@Override
    				public boolean onBatch(int code, SliceDownloadInfo[] infos) {
    					if (code == 0) {
    						Log.d(TAG, "Single slice onAddFinished ... ");
    						AsyncTaskRunner.executeTask(new AsyncTask2<SliceDownloadInfo[], OCSDownloadInfo>(infos) {

    							@Override
    							public OCSDownloadInfo onDoInBackground(SliceDownloadInfo[] infos) {
    								for (SliceDownloadInfo item : infos) {
    									if (item.getGroupId() == downloadInfo.getId()) {
    										downloadInfo.setDownloadId(item.getGroupId());
    										break;
    									}
    								}
    								dbHelper.updateInfo(downloadInfo);
    								return downloadInfo;
    							}

    							@Override
    							public void onPostExecuteForeground(
    									OCSDownloadInfo info) {
    								info.setStatus(190);
    								//此处是分片添加完成一个回调，需要异步更新UI
    								dispatchSingle(info);
    							}
    						});
    						return true;
    					} else {
    						downloadInfo.setStatus(196);
    						downloadInfo.setErrorCode(code);
    						//此处是分片添加完成一个回调，需要异步更新UI
    						dispatchSingle(downloadInfo);
    						return true;
    					}
    				}
    			});
    		}
    	}

    	/**
    	 * 添加一个下载任务
    	 */
    	private void addTask(OCSDownloadInfo info) {
    		if (info == null) {
    			return;
    		}
    		synchronized (taskLock) {
    			if (indexOfInfo(info) == -1) {
    				pendingTasks.add(info);
    			}
    			scheduleTask();
    		}
    	}

    	private void notifyUpdateStatus(OCSDownloadInfo info) {
    		Logger.debug(TAG, "---------notifyUpdateStatus:" + info.getStatus());
    		OcsReporter.reportDownloadStatus(info);

    		long lessonId = info.getLessonId();
    		String lessonName = info.getLessonName();
    		String classId = String.valueOf(info.getClassId());
    		int downloadStatus = info.getStatus();
    		String errorCode = String.valueOf(info.getErrorCode());
    		String downloadedSize = String.valueOf(info.getDownloadedSize());
    		String isFragment = String.valueOf(info.isFragment() ? 1 : 0);
    		// 统计下载结果
    		OcsReporter.reportFragmentStatus("ocs_download", lessonId, lessonName, classId,
    				String.valueOf(downloadStatus), errorCode, downloadedSize, isFragment);
    		if (downloadStatus == 196) {
    			String ip = "";
    			String hostname = "";
    			try {
    				URL url = new URL(info.getUrl());
    				InetAddress address = InetAddress.getByName(url.getHost());
    				if (address == null) {
    					ip = hostname = "";
    				} else {
    					ip = address.getHostAddress();
    					hostname = address.getHostName();
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    			OcsReporter.reportEventWithParams("ocs_download_error",
    					new String[]{"lessonId", "ip", "errorInfo"}, new String[]{String.valueOf(lessonId), ip,
    							"url: " + info.getUrl() + " ,hostname: " + hostname + " ,downloadsize: " + info.getDownloadedSize()
    									+ " ,httpcode: " + info.getHttpStatus() + " ,errorcode: " + info.getStatus()});
    		}
    	}

    	/**
    	 * 根据课程id和lessonid查询指定课程的下载信息
    	 */
    	private OCSDownloadInfo findByIds(long classId, long lessonId, OCSDownloadInfo[] infos) {
    		if (ArrayUtils.isEmpty(infos)) {
    			return null;
    		} else {
    			for (OCSDownloadInfo info : infos) {
    				if (classId == info.getClassId() && lessonId == info.getLessonId()) {
    					return info;
    				}
    			}
    		}

    		return null;
    	}

    	private void processResumeEvent(final OCSDownloadInfo info) {
    		Logger.debug(TAG, "processResumeDownloadEvent:" + info.getLessonId());

    		if (NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) < minNetworkType) {
    			return;
    		}
    		if (info.getDownloadId() <= 0) {
    			queryByLesson(info.getClassId(), info.getLessonId(), new Predicate<OCSDownloadInfo>() {
    				@Override
    				public boolean matches(int batchStatus, OCSDownloadInfo[] infos) {
    					if (ArrayUtils.isEmpty(infos)) {
    						startDownloadTask(infos[0]);
    					} else {
    						SliceDownloadManager.getInstance().queryGroupById(infos[0].getDownloadId());
    						dispatchSingle(infos[0]);
    					}
    					return true;
    				}
    			});
    		} else {
    			SliceDownloadManager.getInstance().queryGroupById(info.getDownloadId());
    			dispatchSingle(info);
    		}
    	}

    	/**
    	 * 分片包下载完成后在后台解压
    	 */
    	private void processCompleteEvent(final OCSDownloadInfo info) {
    		if (info.getStatus() != 301
    				&& (info.getDownloadedSize() >= info.getFileSize() || info.getStatus() >= 197)) {
    			TaskScheduler2.executeRunnable(new Runnable() {

    				@Override
    				public void run() {
    					updateStatusAndSave(info, 301, 0);
    					long sdcardFreeSize = StorageUtils2.getAvailableBytes(FileUtils
    							.getDirPath(info.getFilePath()));
    					long needSize = ZipUtils.getZipSize(info.getFilePath());
    					if (!StorageUtils2.isStorageAvailable()) {
    						updateStatusAndSave(info, 303,
    								8);
    					} else if (needSize <= 0) {
    						updateStatusAndSave(info, 303,
    								11);
    					} else if (sdcardFreeSize - needSize * 2 <= 0) {
    						updateStatusAndSave(info, 303,
    								9);
    					} else {
    						String originFilePath = info.getFilePath();
    						String destPath = FileUtils.getDirPath(originFilePath);
    						try {
    							ZipUtils.unzip(originFilePath, destPath);
    							updateStatusAndSave(info, 302, 0);
    							mainHandler.post(new Runnable() {
    								@Override
    								public void run() {
    									handleFailedStatus(info);
    								}
    							});

    						} catch (Exception e) {
    							e.printStackTrace();
    							updateStatusAndSave(info, 303, 11);
    						}
    					}
    				}
    			});
    			return;
    		}
    		resumeAllTasks(info.getId());
    	}

    	/**
    	 * 异步根据课程信息查询同一课程的所有下载信息
    	 */
    	public void queryByLesson(final long classId, final long lessonId, final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null){

    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Object o) {
    				waitForTasks();
    				return DownloadDao.queryLesson(dbHelper, classId, lessonId, userId);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {

    				if (null != callback){
    					callback.matches(0, groupByLesson(infos));
    				}
    			}
    		});
    	}

    	private void postResult(final BatchCallback<OCSDownloadInfo> callback, final int code, final OCSDownloadInfo[] infos) {
    		if (callback != null) {
    			mainHandler.post(new Runnable() {
    				@Override
    				public void run() {
    					callback.onBatch(code, infos);
    				}
    			});
    		}
    	}

    	/**
    	 * 解密处理：已解压的课件校验权限后解码索引文件
    	 */
    	private void handleFailedStatus(final OCSDownloadInfo info) {
    		if (info.getStatus() != 304 && info.getStatus() >= 302) {
    			TaskScheduler2.executeRunnable(new Runnable() {
    				@Override
    				public void run() {
    					updateStatusAndSave(info, 304, 0);
    					if (info.getLessonType() == 5) {
    						updateStatusAndSave(info, 305, 0);
    						return;
    					}
    					int checkPermission = TrunkFileUtils.checkPermission(PlayerManager.getInstance().getContext(),
    							info.getLessonId(), userId, userSign);
    					Logger.info(TAG, "code:" + checkPermission);
    					if (checkPermission != 0) {
    						updateStatusAndSave(info, 306, checkPermission);
    						return;
    					}
    					File indexFile = new File(FileUtils.getDirPath(info.getFilePath()), INDEX_FILE_NAME);
    					File mp3File = new File(FileUtils.getDirPath(info.getFilePath()), INDEX_HJMP3_NAME);
    					if (!indexFile.exists()) {
    						return;
    					}
    					int code = decodeFile(PlayerManager.getInstance().getContext(), userId, userSign,
    							indexFile, mp3File, info);
    					if (code == 0) {
    						updateStatusAndSave(info, 305, 0);
    					} else {
    						info.setStatus(306);
    						updateStatusAndSave(info, 306, code);
    					}
    				}
    			});
    			return;
    		}
    		resumeAllTasks(info.getId());
    	}

    	private void queryWithFilter(final DbQuery query, final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<DbQuery, OCSDownloadInfo[]>(query) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(DbQuery dbQuery) {
    				waitForTasks();
    				return dbHelper.queryByFilter(query);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.matches(0, infos);
    				}
    			}
    		});
    	}

    	private void clearTasks() {
    		synchronized (taskLock) {
    			pendingTasks.clear();
    			runningTasks.clear();
    		}
    	}

    	private void removeIfStopped(OCSDownloadInfo info) {
    		int status = info.getStatus();
    		if (status == 193 || status == 306 || status == 303 || status == 305 || status == 196) {
    			resumeAllTasks(info.getId());
    		}
    	}

    	/**
    	 * 从队列中移除任务并调度下一个
    	 */
    	private void resumeAllTasks(long id) {
    		synchronized (taskLock) {
    			for (int i = pendingTasks.size() - 1; i >= 0; i--) {
    				if (pendingTasks.get(i).getId() == id) {
    					pendingTasks.remove(i);
    					break;
    				}
    			}
    			runningTasks.remove(id);
    			scheduleTask();
    		}
    	}

    	private void removeTasks(OCSDownloadInfo[] infos) {
    		if (infos == null) {
    			return;
    		}
    		Logger.info(TAG, "removeTask start");
    		synchronized (taskLock) {
    			for (OCSDownloadInfo info : infos) {
    				for (int i = pendingTasks.size() - 1; i >= 0; i--) {
    					if (pendingTasks.get(i).getId() == info.getId()) {
    						Logger.info(TAG, "ocsdownloadinfo id:" + info.getId());
    						pendingTasks.remove(i);
    						break;
    					}
    				}
    				runningTasks.remove(info.getId());
    			}
    			Logger.debug(TAG, "removeTask end:" + runningTasks.size());
    			scheduleTask();
    		}
    	}

    	private void restartTask(final OCSDownloadInfo info) {
    		AsyncTaskRunner.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				if (info != null) {
    					info.setStatus(isNetworkAllowed() ? 190 : 193);
    					info.setErrorCode(0);
    					dbHelper.updateInfo(info);
    				}
    				if (isNetworkAllowed()) {
    					addTask(info);
    				} else {
    					info.setErrorCode(2);
    				}
    				dispatchSingle(info);
    			}
    		});
    	}

    	/**
    	 * 并发数未满时取出队首任务，按状态进入下载、解压或解密流程
    	 */
    	private void scheduleTask() {
    		Logger.debug(TAG, "scheduleTask:" + runningTasks.size() + "::" + pendingTasks.size());
    		if (pendingTasks.isEmpty()) {
    			return;
    		}
    		if (runningTasks.size() < maxConcurrentTasks) {
    			final OCSDownloadInfo info = pendingTasks.get(0);
    			runningTasks.put(info.getId(), info);
    			mainHandler.post(new Runnable() {
    				@Override
    				public void run() {
    					int status = info.getStatus();
    					if (status != 197 && status != 303 && status != 300) {
    						if (status != 306 && status != 307) {
    							if (info.getDownloadId() <= 0 && info.getDownloadedSize() <= 0) {
    								if (NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) >= minNetworkType) {
    									startDownloadTask(info);
    								}
    							} else if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0) {
    								if (!isEncrypted(info)) {
    									processCompleteEvent(info);
    								}
    							} else {
    								processResumeEvent(info);
    							}
    						} else {
    							handleFailedStatus(info);
    						}
    					} else {
    						processCompleteEvent(info);
    					}
    				}
    			});
    		} else {
    			SliceDownloadManager manager = SliceDownloadManager.getInstance();
    			List<OCSDownloadInfo> tasks = pendingTasks;
    			manager.queryGroupById(tasks.get(tasks.size() - 1).getId());
    		}
    	}

    	private boolean checkDownloadable(BatchCallback<OCSDownloadInfo> callback, OCSDownloadInfo... infos) {
    		if (infos != null && infos.length > 0) {
    			if (!NetworkUtils.isConnected(PlayerManager.getInstance().getContext())) {
    				postResult(callback, 2, infos);
    			}
    			if (!StorageUtils2.isStorageAvailable()) {
    				postResult(callback, 8, infos);
    				return false;
    			}
    			if (StorageUtils2.isSpaceLow(new File(infos[0].getFilePath()).getParent())) {
    				postResult(callback, 9, infos);
    				return false;
    			}
    			List<OCSDownloadInfo> invalidInfos = new ArrayList<OCSDownloadInfo>();
    			for (OCSDownloadInfo info : infos) {
    				if (!UrlUtils.isValidUrl(info.getUrl())) {
    					invalidInfos.add(info);
    				}
    			}
    			if (!invalidInfos.isEmpty()) {
    				OCSDownloadInfo[] invalidArray = new OCSDownloadInfo[invalidInfos.size()];
    				invalidInfos.toArray(invalidArray);
    				postResult(callback, 10, invalidArray);
    				return false;
    			}
    			return true;
    		}
    		return false;
    	}

    	private void dispatchStatus(OCSDownloadInfo info) {
    		int status = info.getStatus();
    		if (status != 197 && status != 303 && status != 300) {
    			if (status != 306 && status != 307) {
    				if (status != 305) {
    					if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0) {
    						processCompleteEvent(info);
    					} else {
    						processResumeEvent(info);
    					}
    				}
    			} else {
    				handleFailedStatus(info);
    			}
    		} else {
    			processCompleteEvent(info);
    		}
    	}

    	private void checkNetwork() {
    		if (NetworkUtils.isConnected(PlayerManager.getInstance().getContext())) {
    			if (NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) < minNetworkType) {
    				loadPendingTasks();
    			}
    		} else {
    			loadPendingTasks();
    		}
    	}

    	private void sendLogBroadcast(String message) {
    		if (LogSwitch.isEnabled(PlayerManager.getInstance().getContext())) {
    			Intent intent = new Intent();
    			intent.setAction("com.quavivik.ocs.download.log");
    			intent.putExtra("log", message);
    			if (PlayerManager.getInstance().getContext() != null) {
    				PlayerManager.getInstance().getContext().getApplicationContext().sendBroadcast(intent);
    			}
    		}
    	}

    	private int decodeFile(Context context, String ownerId, String ownerSign, File indexFile, File outFile,
    			OCSDownloadInfo info) {
    		if (indexFile != null && indexFile.exists() && info != null) {
    			HJFile hjFile = HJFile.getInstance();
    			String trunkFile = TrunkFileUtils.getTrunkFile(ownerId);
    			int code = hjFile.validateLessonId(trunkFile, Integer.parseInt(ownerId), (int) info.getLessonId());
    			if (code == 0) {
    				try {
    					code = hjFile.decode(context, ArgFormatter.toIdString(info.getLessonId()), ownerId, ownerSign,
    							indexFile.getPath(), outFile.getPath(), trunkFile, hasValidIndex(info));
    					if (code != 0 || !outFile.exists()) {
    						return code;
    					}
    					indexFile.delete();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}
    			return code;
    		}
    		return 12;
    	}

    	private void queueForDecrypt(final OCSDownloadInfo info) {
    		TaskScheduler2.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				updateStatusAndSave(info, 307, 0);
    				addTask(info);
    			}
    		});
    	}

    	private void deleteDirAsync(final String path) {
    		TaskScheduler2.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				FileUtils.deleteDir(path);
    			}
    		});
    	}

    	/**
    	 * 同一课程有多条记录时优先保留非默认用户的记录
    	 */
    	private OCSDownloadInfo[] groupByLesson(OCSDownloadInfo[] infos) {
    		Map<String, List<OCSDownloadInfo>> map = new LinkedHashMap<String, List<OCSDownloadInfo>>();
    		for (OCSDownloadInfo info : infos) {
    			String key = buildLessonKey(info.getId(), info.getClassId(), info.getLessonId());
    			if (map.containsKey(key)) {
    				map.get(key).add(info);
    			} else {
    				List<OCSDownloadInfo> group = new ArrayList<OCSDownloadInfo>();
    				group.add(info);
    				map.put(key, group);
    			}
    		}
    		List<OCSDownloadInfo> result = new ArrayList<OCSDownloadInfo>();
    		for (List<OCSDownloadInfo> group : map.values()) {
    			OCSDownloadInfo chosen = group.get(0);
    			for (OCSDownloadInfo item : group) {
    				if (!defaultUserId.equals(item.getUserId())) {
    					chosen = item;
    					break;
    				}
    			}
    			result.add(chosen);
    		}
    		OCSDownloadInfo[] resultArray = new OCSDownloadInfo[result.size()];
    		result.toArray(resultArray);
    		return resultArray;
    	}

    	/**
    	 * 将任务移到队首，有正在运行的任务时先暂停它
    	 */
    	private void prioritizeTask(OCSDownloadInfo info) {
    		if (info.getId() > 0) {
    			int index = indexOfInfo(info);
    			OCSDownloadInfo target = index > -1 ? pendingTasks.remove(index) : info;
    			pendingTasks.add(0, target);
    			if (!runningTasks.isEmpty()) {
    				Set<Long> keys = ((AbstractMap<Long, OCSDownloadInfo>) runningTasks).keySet();
    				Long[] ids = new Long[keys.size()];
    				keys.toArray(ids);
    				pauseSmartly(runningTasks.get(ids[0]));
    			} else {
    				scheduleTask();
    			}
    		}
    	}

    	/**
    	 * 以目标目录替换分片地址中的主机部分
    	 */
    	private String buildSliceSavePath(SliceDownloadInfo info, String dir) {
    		String url = info.getUrl();
    		String path;
    		try {
    			String host = new URL(info.getUrl()).getHost();
    			path = dir + url.substring(url.indexOf(host) + host.length() + 1);
    			if (!isWithinDir(path, dir)) {
    				path = "";
    			}
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    			path = "";
    		}
    		return path;
    	}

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

    	/**
    	 * 首次调用时恢复数据库和分片下载中的任务状态
    	 */
    	private void waitForTasks() {
    		if (!initialized) {
    			SliceDownloadManager.getInstance().restoreGroups();
    			DownloadDao.restoreWaitingTasks(dbHelper);
    			DownloadDao.restoreRunningTasks(dbHelper);
    			DownloadDao.restoreProcessingTasks(dbHelper);
    			OCSDownloadInfo[] infos = dbHelper.queryAll();
    			if (!ArrayUtils.isEmpty(infos)) {
    				for (OCSDownloadInfo info : infos) {
    					if (info.getDownloadedSize() == info.getFileSize() && info.getFileSize() > 0 && isEncrypted(info)) {
    						info.setStatus(305);
    					}
    				}
    				dbHelper.updateInfos(infos);
    			}
    		}
    		initialized = true;
    	}

    	private String buildLessonKey(long id, long classId, long lessonId) {
    		return id + "_" + classId + "_" + lessonId;
    	}

    	private OCSDownloadInfo findCurrentUserInfo(OCSDownloadInfo[] infos) {
    		if (ArrayUtils.isEmpty(infos)) {
    			return null;
    		}
    		for (OCSDownloadInfo info : infos) {
    			if (!TextUtils.isEmpty(userId) && (userId.equals(info.getUserId()) || defaultUserId.equals(info.getUserId()))) {
    				return info;
    			}
    		}
    		return null;
    	}

    	private void queueForDecompress(final OCSDownloadInfo info) {
    		TaskScheduler2.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				updateStatusAndSave(info, 300, 0);
    				addTask(info);
    			}
    		});
    	}

    	private void updateStatusAndSave(OCSDownloadInfo info, int status, int errorCode) {
    		info.setStatus(status);
    		info.setErrorCode(errorCode);
    		ContentValues values = new ContentValues();
    		values.put("_id", info.getId());
    		values.put("download_status", info.getStatus());
    		values.put("error_code", info.getErrorCode());
    		values.put("http_status", info.getHttpStatus());
    		dbHelper.updateById(values);
    		dispatchSingle(info);
    	}

    	private long getAvailableSize() {
    		return StorageUtils2.getAvailableBytes(downloadDir);
    	}

    	@Deprecated
    	private long getTotalSize() {
    		return StorageUtils2.getTotalBytes(downloadDir);
    	}

    	private boolean isNetworkAllowed() {
    		return NetworkUtils.isConnected(PlayerManager.getInstance().getContext())
    				&& NetworkUtils.getNetworkType(PlayerManager.getInstance().getContext()) >= minNetworkType;
    	}

    	/**
    	 * 对类型为5的课件鉴权并获取下载地址
    	 */
    	private boolean verifyLesson(OCSDownloadInfo info) {
    		if (info.getLessonType() == 5) {
    			try {
    				CoursewareDecryptor.getInstance().prepareLesson(info.getUserId(), info.getLessonId());
    				if (TextUtils.isEmpty(info.getUserSign())) {
    					String sign = null;
    					if (PlayerManager.getInstance().userSignProvider != null) {
    						sign = PlayerManager.getInstance().userSignProvider.getUserSign(info.getUserId(),
    								info.getCoursewareKey(), info.getLessonId());
    					}
    					if (TextUtils.isEmpty(sign)) {
    						Logger.debug(TAG, "get  user sign  failed:" + info.getLessonId());
    						return false;
    					}
    					info.setUserSign(sign);
    				}
    				OCSDecryptData data = CoursewareDecryptor.getInstance().decrypt(info.getUserId(), info.getLessonId(),
    						info.getUserSign(), info.getCoursewareKey());
    				if (data != null && data.status == -994) {
    					data = CoursewareDecryptor.getInstance().decrypt(info.getUserId(), info.getLessonId(),
    							info.getUserSign(), info.getCoursewareKey());
    				}
    				if (data != null) {
    					int status = data.status;
    					if (status == 0 || status == -995) {
    						CoursewareModel model = data.data;
    						if (model == null) {
    							Logger.debug(TAG, "CoursewareModel is null:" + info.getLessonId());
    							return false;
    						}
    						String offlineUrl = model.offlineUrl;
    						if (isEncrypted(info)) {
    							List<ResourceModel> resourceUri = model.resourceUri;
    							if (resourceUri != null && resourceUri.size() > 0) {
    								offlineUrl = resourceUri.get(0).resourceUri;
    							} else {
    								info.setFragment(false);
    							}
    						}
    						if (TextUtils.isEmpty(offlineUrl)) {
    							Logger.debug(TAG, "Download url is null:" + info.getLessonId());
    							sendLogBroadcast("\u4e0b\u8f7d\u5730\u5740\u4e3a\u7a7a");
    							return false;
    						}
    						if (!UrlCheck.isUrl(offlineUrl)) {
    							offlineUrl = MediaPathUtils.getHost(ResourceType.MEDIA) + MediaPathUtils.getPath(offlineUrl);
    						}
    						if (TextUtils.isEmpty(info.getLessonName())) {
    							info.setLessonName(model.coursewareName);
    						}
    						info.setUrl(offlineUrl);
    						sendLogBroadcast("\u9274\u6743\u6210\u529f");
    						return true;
    					}
    				}
    				sendLogBroadcast("\u9274\u6743\u5931\u8d25\uff0cerror code :"
    						+ (data != null ? String.valueOf(data.status) : "null"));
    				Logger.debug(TAG, "decryptDataVerify failed:" + info.getLessonId());
    				return false;
    			} catch (Exception e) {
    				e.printStackTrace();
    				return true;
    			}
    		}
    		return true;
    	}

    	public static OCSDownloadManager getInstance() {
    		if (instance == null) {
    			synchronized (OCSDownloadManager.class) {
    				if (instance == null) {
    					instance = new OCSDownloadManager();
    				}
    			}
    		}
    		return instance;
    	}

    	private void hasLesson(OCSDownloadInfo info, final ResultCallback<Boolean> callback) {
    		DbQuery query = new DbQuery();
    		query.where(new ConditionBuilder().whereLong("class_id", SqlArgs.equal(), info.getClassId()).and()
    				.whereLong("lesson_id", SqlArgs.equal(), info.getLessonId()));
    		queryWithFilter(query, new Predicate<OCSDownloadInfo>() {
    			@Override
    			public boolean matches(int batchStatus, OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.onResult(!ArrayUtils.isEmpty(infos) && infos.length > 0);
    				}
    				return true;
    			}
    		});
    	}

    	private boolean isEncrypted(OCSDownloadInfo info) {
    		return info.isFragment();
    	}

    	private void logError(String message) {
    		Log.e(TAG, message);
    	}

    	@Deprecated
    	public void pauseLesson(long classId, long lessonId) {
    		queryByLesson(classId, lessonId, new Predicate<OCSDownloadInfo>() {
    			@Override
    			public boolean matches(int batchStatus, OCSDownloadInfo[] infos) {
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
    		Logger.info(TAG, "pauseSmartly........");
    		AsyncTaskRunner.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				if (TaskStatus.isDownloading(info.getStatus())) {
    					DbQuery query = DownloadDao.buildIdSelection(ArgFormatter.toIdString(info.getId()));
    					pauseByQuery(query, null);
    				} else {
    					if (TaskStatus.isDecompressing(info.getStatus())) {
    						info.setStatus(303);
    					} else if (TaskStatus.isDecrypting(info.getStatus())) {
    						info.setStatus(306);
    					}
    					dbHelper.updateInfo(info);
    					resumeAllTasks(info.getId());
    					dispatchSingle(info);
    				}
    			}
    		});
    	}

    	@Deprecated
    	public void queryByClass(final long classId, final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Object o) {
    				waitForTasks();
    				return DownloadDao.queryByClass(dbHelper, classId, userId);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.matches(0, groupByLesson(infos));
    				}
    			}
    		});
    	}

    	public OCSDownloadInfo[] queryByIds(List<String> ids) {
    		return dbHelper.queryByFilter(DownloadDao.buildIdsSelection(ids));
    	}

    	public void addNetworkListener(NetworkChangeListener listener) {
    		if (listener != null) {
    			listeners3.add(listener);
    		}
    	}

    	@Deprecated
    	public void download(String url, long classId, long lessonId, BatchCallback<OCSDownloadInfo> callback) {
    		downloadLesson(url, new ClassInfo(classId, "", ""), new LessonInfo(lessonId, "", 0), 0, callback);
    	}

    	@Deprecated
    	public void downloadLesson(String url, ClassInfo classInfo, LessonInfo lessonInfo, int flag,
    			BatchCallback<OCSDownloadInfo> callback) {
    		OCSDownloadInfo info = new OCSDownloadInfo();
    		info.setUrl(url);
    		info.setUserId(userId);
    		info.setClassId(classInfo.id);
    		info.setClassName(classInfo.name);
    		info.setClassExtra(classInfo.extra);
    		info.setLessonId(lessonInfo.id);
    		info.setLessonName(lessonInfo.name);
    		info.setLessonExtra(lessonInfo.extra);
    		info.setLessonType(lessonInfo.type);
    		info.setDownloadFlag(flag);
    		long currentTimeMillis = System.currentTimeMillis();
    		info.setAddTime(currentTimeMillis);
    		info.setModifyTime(currentTimeMillis);
    		addDownload(info, callback);
    	}

    	@Deprecated
    	public void resumeLesson(long classId, long lessonId) {
    		queryByLesson(classId, lessonId, new Predicate<OCSDownloadInfo>() {
    			@Override
    			public boolean matches(int batchStatus, OCSDownloadInfo[] infos) {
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
    	public void addDownloads(final BatchCallback<OCSDownloadInfo> callback, final OCSDownloadInfo... infos) {
    		if (infos != null && infos.length != 0) {
    			AsyncTaskRunner.executeRunnable(new Runnable() {
    				@Override
    				public void run() {
    					int length = infos.length;
    					List<OCSDownloadInfo> verified = new ArrayList<OCSDownloadInfo>();
    					for (int i = 0; i < length; i++) {
    						OCSDownloadInfo info = infos[i];
    						info.setUserId(userId);
    						info.setAddTime(System.currentTimeMillis());
    						info.setModifyTime(System.currentTimeMillis());
    						if (!verifyLesson(info)) {
    							postResult(callback, 12, new OCSDownloadInfo[]{info});
    						} else {
    							info.setFilePath(buildFilePath(userId, info));
    							info.setStatus(isNetworkAllowed() ? 190 : 193);
    							verified.add(info);
    						}
    					}
    					for (OCSDownloadInfo info : verified) {
    						if (checkDownloadable(callback, new OCSDownloadInfo[]{info})) {
    							OCSDownloadInfo inserted = dbHelper.insert(info);
    							dispatchSingle(inserted);
    							if (isNetworkAllowed()) {
    								addTask(inserted);
    							}
    							postResult(callback, isNetworkAllowed() ? 0 : 13, new OCSDownloadInfo[]{inserted});
    						}
    					}
    				}
    			});
    		}
    	}

    	@Deprecated
    	public void downloadLessonWithFlag(String url, ClassInfo classInfo, LessonInfo lessonInfo, boolean flag,
    			BatchCallback<OCSDownloadInfo> callback) {
    		downloadLesson(url, classInfo, lessonInfo, flag ? 1 : 0, callback);
    	}

    	@Override
    	public void addDownload(OCSDownloadInfo info, BatchCallback<OCSDownloadInfo> callback) {
    		addDownloads(callback, info);
    	}

    	@Deprecated
    	public void resumeSmartly(OCSDownloadInfo info) {
    		Logger.info(TAG, "resumeSmartly........");
    		int status = info.getStatus();
    		if (status == 190 && !runningTasks.isEmpty()) {
    			pauseSmartly(info);
    			return;
    		}
    		if (TaskStatus.isDownloadResumable(status)
    				&& (info.getDownloadedSize() <= info.getFileSize() || info.getFileSize() == 0)) {
    			OcsReporter.reportRestart(info);
    			restartTask(info);
    		} else if (status == 197 && isEncrypted(info)) {
    			updateStatusAndSave(info, 305, 0);
    		} else {
    			File indexFile = new File(FileUtils.getDirPath(info.getFilePath()), INDEX_FILE_NAME);
    			File mp3File = new File(FileUtils.getDirPath(info.getFilePath()), INDEX_HJMP3_NAME);
    			if (!TaskStatus.isDecryptPending(status) && (!indexFile.exists() || mp3File.exists())) {
    				if (TaskStatus.isDecompressPending(status)) {
    					OcsReporter.reportDecompressRetry(info);
    					queueForDecompress(info);
    				}
    			} else {
    				OcsReporter.reportDecryptRetry(info);
    				queueForDecrypt(info);
    			}
    		}
    	}

    	/**
    	 * 切换用户：暂停旧用户任务，并把默认用户的记录合并到新用户
    	 */
    	public void changeUser(String newUserId, String newUserSign) {
    		Log.d(TAG, "change user -- userId=" + newUserId);
    		if (!userId.equals(newUserId) || !userSign.equals(newUserSign)) {
    			String oldUserId = userId;
    			userId = newUserId == null ? defaultUserId : newUserId;
    			userSign = newUserSign == null ? "" : newUserSign;
    			clearTasks();
    			pauseByQuery(DownloadDao.buildUserSelection(oldUserId), new ResultCallback() {
    				@Override
    				public void onResult(Object result) {
    					if (!defaultUserId.equals(userId)) {
    						DbQuery defaultQuery = new DbQuery().where(new ConditionBuilder()
    								.whereString("user_id", SqlArgs.equal(), defaultUserId));
    						OCSDownloadInfo[] infos = dbHelper.queryByFilter(defaultQuery);
    						if (!ArrayUtils.isEmpty(infos)) {
    							DbQuery userQuery = new DbQuery().where(new ConditionBuilder()
    									.whereString("user_id", SqlArgs.equal(), userId));
    							OCSDownloadInfo[] userInfos = dbHelper.queryByFilter(userQuery);
    							for (OCSDownloadInfo info : infos) {
    								OCSDownloadInfo existing = findByIds(info.getClassId(), info.getLessonId(), userInfos);
    								if (existing != null) {
    									if (existing.getDownloadId() <= 0) {
    										copyFields(info, existing);
    										dbHelper.updateInfo(existing);
    									}
    									dbHelper.deleteById(info.getId());
    								} else {
    									info.setUserId(userId);
    									dbHelper.updateInfo(info);
    								}
    							}
    						}
    					}
    				}
    			});
    		}
    	}

    	@Override
    	public void release() {
    		listeners3.clear();
    		dbHelper.close();
    		pendingTasks.clear();
    		runningTasks.clear();
    		clearObservers();
    		NetworkMonitor.getInstance().removeListener(networkListener);
    		SliceDownloadManager.getInstance().removeListener(sliceListener);
    		SliceDownloadManager.getInstance().release();
    		dbHelper.close();
    		dbHelper = null;
    		instance = null;
    	}

    	@Override
    	public void deleteById(long id, DeleteCallback<OCSDownloadInfo> callback) {
    		deleteByIds(callback, id);
    	}

    	@Override
    	public void deleteByIds(final DeleteCallback<OCSDownloadInfo> callback, final long... ids) {
    		if (ids != null && ids.length != 0) {
    			AsyncTaskRunner.executeTask(new AsyncTask2<long[], OCSDownloadInfo[]>(ids) {
    				@Override
    				public OCSDownloadInfo[] onDoInBackground(long[] idArray) {
    					String[] idStrings = new String[idArray.length];
    					for (int i = 0; i < idArray.length; i++) {
    						idStrings[i] = ArgFormatter.toIdString(idArray[i]);
    					}
    					OCSDownloadInfo[] infos = dbHelper.queryByFilter(new DbQuery().where(new ConditionBuilder()
    							.whereIn("_id", SqlArgs.placeholders(ids.length), idStrings)));
    					dbHelper.deleteByIds(ids);
    					for (OCSDownloadInfo info : infos) {
    						if (info.getDownloadId() > 0) {
    							SliceDownloadManager.getInstance().deleteGroup(info.getId(), new DeleteCallback<SliceDownloadInfo>() {
    								@Override
    								public boolean onDeleted(int code, SliceDownloadInfo[] sliceInfos) {
    									return true;
    								}
    							});
    							if (!isEncrypted(info)) {
    								deleteDirAsync(new File(info.getFilePath()).getParent());
    							} else {
    								deleteDirAsync(new File(info.getFilePath()).getPath());
    							}
    						}
    					}
    					if (!ArrayUtils.isEmpty(infos)) {
    						removeTasks(infos);
    					}
    					return infos;
    				}

    				@Override
    				public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    					if (!ArrayUtils.isEmpty(infos)) {
    						if (callback != null) {
    							callback.onDeleted(0, infos);
    						}
    					} else {
    						if (callback != null) {
    							callback.onDeleted(1, null);
    						}
    					}
    				}
    			});
    		}
    	}

    	public void setAutoStart(boolean autoStart) {
    		SliceDownloadManager.getInstance().setAutoStart(autoStart);
    	}

    	public void setDownloadDir(String dir) {
    		if (!TextUtils.isEmpty(dir)) {
    			downloadDir = dir;
    		}
    	}

    	@Override
    	public void dispatchSingle(OCSDownloadInfo info) {
    		super.dispatchSingle(info);
    		if (info.getStatus() > 197 || info.getStatus() < 1) {
    			notifyUpdateStatus(info);
    		}
    		removeIfStopped(info);
    	}

    	public void setDefaultUserId(String id) {
    		if (!TextUtils.isEmpty(id)) {
    			defaultUserId = id;
    		}
    	}

    	@Deprecated
    	public void setDownloadMode(int mode) {
    		downloadMode = mode != 1 && mode != 2 ? 1 : mode;
    	}

    	@Override
    	public void pause(final long id) {
    		AsyncTaskRunner.executeTask(new AsyncTask2<Long, OCSDownloadInfo>(id) {
    			@Override
    			public OCSDownloadInfo onDoInBackground(Long taskId) {
    				return dbHelper.queryById(id);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo info) {
    				if (info != null) {
    					pauseSmartly(info);
    				}
    			}
    		});
    	}

    	@Deprecated
    	public void deleteLesson(final long classId, final long lessonId, final DeleteCallback<OCSDownloadInfo> callback) {
    		AsyncTaskRunner.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				OCSDownloadInfo[] infos = DownloadDao.queryLesson(dbHelper, classId, lessonId, userId);
    				if (infos != null && infos.length != 0) {
    					for (OCSDownloadInfo info : infos) {
    						deleteById(info.getId(), callback);
    					}
    					return;
    				}
    				if (callback != null) {
    					callback.onDeleted(1, null);
    				}
    			}
    		});
    	}

    	public void setMinNetworkType(int type) {
    		if (type == 1 || type == 2 || type == 0 || type == -1 || type == 10) {
    			minNetworkType = type;
    		}
    		checkNetwork();
    	}

    	@Override
    	public void pauseAll() {
    		AsyncTaskRunner.executeTask(new AsyncTask2<Void, OCSDownloadInfo[]>(null) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Void aVoid) {
    				return DownloadDao.queryUnfinished(dbHelper, userId);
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

    	@Deprecated
    	public void setMaxActiveGroups(int count) {
    		if (count > 0) {
    			SliceDownloadManager.getInstance().setMaxActiveGroups(count);
    		}
    	}

    	@Override
    	@Deprecated
    	public void query(final DbQuery query, final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<DbQuery, OCSDownloadInfo[]>(query) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(DbQuery dbQuery) {
    				waitForTasks();
    				return dbHelper.queryByFilter(query);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.matches(0, groupByLesson(infos));
    				}
    			}
    		});
    	}

    	@Deprecated
    	public void prioritize(final long id) {
    		AsyncTaskRunner.executeTask(new AsyncTask2<Long, OCSDownloadInfo>(id) {
    			@Override
    			public OCSDownloadInfo onDoInBackground(Long taskId) {
    				return dbHelper.queryById(id);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo info) {
    				if (info != null) {
    					prioritizeTask(info);
    				}
    			}
    		});
    	}

    	@Override
    	public void queryUnfinished(final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Object o) {
    				waitForTasks();
    				return DownloadDao.queryUnfinished(dbHelper, userId);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.matches(0, groupByLesson(infos));
    				}
    			}
    		});
    	}

    	@Deprecated
    	public void prioritizeLesson(final long classId, final long lessonId) {
    		AsyncTaskRunner.executeTask(new AsyncTask2<Object, OCSDownloadInfo>(null) {
    			@Override
    			public OCSDownloadInfo onDoInBackground(Object o) {
    				OCSDownloadInfo[] infos = DownloadDao.queryLesson(dbHelper, classId, lessonId, userId);
    				return ArrayUtils.isEmpty(infos) ? null : infos[0];
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo info) {
    				if (info != null) {
    					prioritizeTask(info);
    				}
    			}
    		});
    	}

    	@Override
    	public void queryCompleted(final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Object o) {
    				waitForTasks();
    				return DownloadDao.queryCompleted(dbHelper, userId);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.matches(0, groupByLesson(infos));
    				}
    			}
    		});
    	}

    	/**
    	 * 生成课件保存路径并创建父目录
    	 */
    	public String buildFilePath(String ownerId, OCSDownloadInfo info) {
    		StringBuilder builder;
    		if (TextUtils.isEmpty(info.getFilePath())) {
    			builder = new StringBuilder(downloadDir);
    			if (downloadMode == 2) {
    				builder.append(ownerId);
    				builder.append("/");
    			}
    			builder.append("/");
    			builder.append(info.getClassId());
    			builder.append("/");
    			builder.append(info.getLessonId());
    			builder.append("/");
    		} else {
    			builder = new StringBuilder(info.getFilePath());
    		}
    		if (!isEncrypted(info)) {
    			builder.append(FileNameUtils.getFileName(info.getUrl()));
    		}
    		String path = builder.toString();
    		File parentFile = new File(path).getParentFile();
    		if (parentFile != null) {
    			synchronized (OCSDownloadManager.class) {
    				FileUtils.mkdirs(parentFile);
    			}
    		}
    		return path;
    	}

    	@Override
    	@Deprecated
    	public void queryAll(final Predicate<OCSDownloadInfo> callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<Object, OCSDownloadInfo[]>(null) {
    			@Override
    			public OCSDownloadInfo[] onDoInBackground(Object o) {
    				waitForTasks();
    				return DownloadDao.queryAll(dbHelper, userId);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo[] infos) {
    				if (callback != null) {
    					callback.matches(0, groupByLesson(infos));
    				}
    			}
    		});
    	}

    	public void removeNetworkListener(NetworkChangeListener listener) {
    		listeners3.remove(listener);
    	}

    	@Override
    	public void resume(final long id) {
    		AsyncTaskRunner.executeBackgroundTask(new AsyncTaskRunner.BackgroundTask<Long, OCSDownloadInfo>(id) {
    			@Override
    			public OCSDownloadInfo onDoInBackground(Long taskId) {
    				return dbHelper.queryById(id);
    			}

    			@Override
    			public void onPostExecuteForeground(OCSDownloadInfo info) {
    				if (info != null) {
    					resumeSmartly(info);
    				}
    			}
    		});
    	}

    	@Override
    	public void resumeAll() {
    		AsyncTaskRunner.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				OCSDownloadInfo[] infos = DownloadDao.queryResumable(dbHelper, userId);
    				if (!ArrayUtils.isEmpty(infos)) {
    					for (OCSDownloadInfo info : infos) {
    						resumeSmartly(info);
    					}
    				}
    			}
    		});
    	}

    	public String getDownloadDir() {
    		return downloadDir;
    	}

    	@Deprecated
    	public void runDbTask(final Condition2 condition, final OCSDownloadInfo... infos) {
    		if (infos != null && infos.length != 0) {
    			AsyncTaskRunner.executeBackgroundTask(new AsyncTaskRunner.BackgroundTask<Object, Object>(null) {
    				@Override
    				public Object onDoInBackground(Object o) {
    					dbHelper.updateInfos(infos);
    					return null;
    				}

    				@Override
    				public void onPostExecuteForeground(Object o) {
    					if (condition != null) {
    						condition.test();
    					}
    				}
    			});
    		}
    	}

    	@Deprecated
    	public void getDownloadDirSize(final SizeCallback callback) {
    		TaskScheduler2.executeTask(new AsyncTask2<Object, Long>(null) {
    			@Override
    			public Long onDoInBackground(Object o) {
    				return FileUtils.getDirSize(downloadDir);
    			}

    			@Override
    			public void onPostExecuteForeground(Long size) {
    				if (callback != null) {
    					callback.onSize(size);
    				}
    			}
    		});
    	}

    	@Deprecated
    	public void updateLessonName(final long classId, final long lessonId, final String value) {
    		AsyncTaskRunner.executeBackgroundTask(new AsyncTaskRunner.BackgroundTask<Object, Object>(null) {
    			@Override
    			public Object onDoInBackground(Object o) {
    				DownloadDao.updateLessonName(dbHelper, classId, lessonId, value);
    				return null;
    			}

    			@Override
    			public void onPostExecuteForeground(Object o) {}
    		});
    	}

    	@Deprecated
    	public void updateClassName(final long classId, final long lessonId, final String value) {
    		AsyncTaskRunner.executeBackgroundTask(new AsyncTaskRunner.BackgroundTask<Object, Object>(null) {
    			@Override
    			public Object onDoInBackground(Object o) {
    				DownloadDao.updateClassName(dbHelper, classId, lessonId, value);
    				return null;
    			}

    			@Override
    			public void onPostExecuteForeground(Object o) {}
    		});
    	}

    	public void updateLessonExtra(final long classId, final long lessonId, final String value) {
    		AsyncTaskRunner.executeBackgroundTask(new AsyncTaskRunner.BackgroundTask<Object, Object>(null) {
    			@Override
    			public Object onDoInBackground(Object o) {
    				DownloadDao.updateLessonExtra(dbHelper, classId, lessonId, value);
    				return null;
    			}

    			@Override
    			public void onPostExecuteForeground(Object o) {}
    		});
    	}

    	public void init() {
    		TaskScheduler2.executeRunnable(new Runnable() {
    			@Override
    			public void run() {
    				waitForTasks();
    				SliceDownloadManager.getInstance().restoreGroups();
    				SliceDownloadManager.getInstance().startAll();
    			}
    		});
    	}

    	public interface SizeCallback {
    		void onSize(long size);
    	}
    }
}
