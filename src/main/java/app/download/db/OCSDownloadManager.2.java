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

import app.constant.ResourceType;
import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.operator.SqlArgs;
import app.download.BatchCallback;
import app.download.Condition2;
import app.download.DeleteCallback;
import app.download.Predicate;
import app.download.slice.DownloadListener2;
import app.download.slice.LogSwitch;
import app.download.slice.SliceDownloadManager;
import app.network.NetworkChangeListener;
import app.network.NetworkMonitor;
import app.ocs.courseware.CoursewareDecryptor;
import app.player.trigger.MediaPathUtils;
import app.player.trigger.UrlCheck;
import app.slice.parse.SliceFileParser;
import app.storage.StorageUtils;
import app.lib.common.storage.StorageUtils2;
import app.task.AsyncTask2;
import app.task.AsyncTaskRunner;
import app.task.TaskScheduler2;
import app.util.ArgFormatter;
import app.util.ArrayUtils;
import app.util.FileNameUtils;
import app.util.FileUtils;
import app.util.Logger;
import app.util.NetworkUtils;
import app.util.UrlUtils;
import ocs.report.OcsReporter;
import sdk.player.PlayerManager;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class OCSDownloadManager extends DownloadController {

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
