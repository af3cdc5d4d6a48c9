package app.download;

import android.content.Context;

import com.quavivik.download.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.core.SdkConfig;
import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.operator.SqlArgs;
import app.download.task.DownloadTask;
import app.download.task.TaskColumns;
import app.util.FileUtils;

/**
 * The file-download engine: tasks kept in the downloads table (DownloadDBHelper), run by a
 * DownloadScheduler of DownloadTasks, and reported to the registered SimpleDownloadListeners.
 * Database work runs on the manager's worker thread; listeners hear on the main thread, except
 * onProgressUnsafe and onWriteFile, which run on the network thread.
 * Task status: 190 queued, 192 running, 193 paused, 196 failed, 197 done.
 */
public class DownloadManager2 extends DownloadManager<DownloadInfo, SimpleDownloadListener> {

    public static final int STATUS_QUEUED = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED = 193;
    public static final int STATUS_ERROR = 196;
    public static final int STATUS_DONE = 197;

    /** Asked before a download starts; confirm false drops it. */
    public interface ConfirmListener {
        void onConfirm(boolean confirm);
    }

    private static volatile DownloadManager2 instance;

    private final DownloadDBHelper dbHelper;
    private final DownloadScheduler scheduler;
    private volatile boolean autoStart;

    private final DownloadTask.DownloadListener2 taskListener = new DownloadTask.DownloadListener2() {
        @Override
        public void onQueued(long id) {
            changeStatus(id, STATUS_QUEUED);
        }

        @Override
        public void onStarted(long id) {
            changeStatus(id, STATUS_RUNNING);
        }

        @Override
        public void onProgressUnsafe(long id, long progress, long total) {
            for (SimpleDownloadListener listener : observers) {
                listener.onProgressUnsafe(id, progress, total);
                listener.onWriteFile(id, progress, total);
            }
        }

        @Override
        public void onProgress(final long id, final long progress, final long total) {
            dispatcher.post(() -> {
                dbHelper.updateProgress(id, progress, total);
                final DownloadInfo info = dbHelper.getTask(id);
                if (info != null) {
                    mainHandler.post(() -> {
                        for (SimpleDownloadListener listener : observers) {
                            listener.onDownloadProgress(new DownloadInfo[]{info});
                        }
                    });
                }
            });
        }

        @Override
        public void onPaused(final long id, final long progress, final long total) {
            saveEnd(id, progress, total, total > 0 && progress >= total);
        }

        /** Saves where the task stopped, and its status: done or paused. */
        private void saveEnd(final long id, final long progress, final long total, final boolean done) {
            dispatcher.post(() -> {
                dbHelper.updateProgress(id, progress, total);
                DownloadInfo info = dbHelper.getTask(id);
                if (info == null || info.getStatus() == STATUS_ERROR) {
                    // A failed task also ends with a pause event; it stays failed.
                    return;
                }
                int status = done ? STATUS_DONE : STATUS_PAUSED;
                dbHelper.updateStatus(id, status);
                info.setStatus(status);
                publish(info);
            });
        }

        @Override
        public void onError(final long id, final int httpStatus, final int errorCode, String msg) {
            dispatcher.post(() -> {
                dbHelper.updateStatus(id, STATUS_ERROR);
                dbHelper.updateErrorAndHttpStatus(id, errorCode, httpStatus);
                DownloadInfo info = dbHelper.getTask(id);
                if (info != null) {
                    publish(info);
                }
            });
        }

        @Override
        public void onFinished(long id, long progress, long total) {
            saveEnd(id, Math.max(progress, total), total, true);
        }
    };

    private DownloadManager2(Context context) {
        dbHelper = new DownloadDBHelper(context);
        scheduler = new DownloadScheduler(context);
    }

    public static DownloadManager2 getInstance() {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(SdkConfig.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public static DownloadScheduler getScheduler(DownloadManager2 manager) {
        return manager.scheduler;
    }

    public static DownloadDBHelper getDbHelper(DownloadManager2 manager) {
        return manager.dbHelper;
    }

    public static DownloadTask.DownloadListener2 getDownloadListener(DownloadManager2 manager) {
        return manager.taskListener;
    }

    /** A new file path in directory with the given extension. */
    public static String buildFilePath(String directory, String extension) {
        return new File(directory, System.currentTimeMillis() + "_" + System.nanoTime() % 100000
                + "." + extension).getAbsolutePath();
    }

    /** Reads the task after the worker's pending work and hands it to listener. */
    public static void removeDelayed(DownloadManager2 manager, final long id,
                                     final ArrayListener<DownloadInfo> listener) {
        manager.dispatcher.post(() -> {
            final DownloadInfo info = manager.dbHelper.getTask(id);
            manager.mainHandler.post(() -> listener.onArray(info == null ? new DownloadInfo[0]
                    : new DownloadInfo[]{info}));
        });
    }

    public void setMaxTaskCount(int count) {
        scheduler.setMaxTasks(count);
    }

    /** Whether added tasks start at once (else they wait for a resume). */
    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void registerListener(SimpleDownloadListener listener) {
        addObserver(listener);
    }

    public void unregisterListener(SimpleDownloadListener listener) {
        removeObserver(listener);
    }

    // ---- tasks -----------------------------------------------------------------------------

    /** Stores the tasks (queued), starts them when auto start is on, then calls back with them. */
    public void addTasks(final BatchCallback<DownloadInfo> callback, final DownloadInfo... infos) {
        dispatcher.post(() -> {
            final DownloadInfo[] added = dbHelper.insertTasks(infos);
            if (added != null) {
                for (DownloadInfo info : added) {
                    dbHelper.updateStatus(info.getId(), STATUS_QUEUED);
                    info.setStatus(STATUS_QUEUED);
                    publish(info);
                    if (autoStart) {
                        start(info);
                    }
                }
            }
            if (callback != null) {
                mainHandler.post(() -> callback.onBatch(0, added));
            }
        });
    }

    public void pauseTask(final long id) {
        scheduler.remove(id);
        dispatcher.post(() -> {
            DownloadInfo info = dbHelper.getTask(id);
            if (info != null && info.getStatus() != STATUS_DONE) {
                dbHelper.updateStatus(id, STATUS_PAUSED);
                info.setStatus(STATUS_PAUSED);
                publish(info);
            }
        });
    }

    public void pauseByQuery(final DbQuery query) {
        dispatcher.post(() -> {
            for (DownloadInfo info : nonNull(dbHelper.queryTasks(query))) {
                pauseTask(info.getId());
            }
        });
    }

    /** Starts again, from where they stopped, the matching tasks that are not done. */
    public void resumeByQuery(final DbQuery query) {
        dispatcher.post(() -> {
            for (DownloadInfo info : nonNull(dbHelper.queryTasks(query))) {
                if (info.getStatus() != STATUS_DONE) {
                    queue(info);
                }
            }
        });
    }

    public void restartTask(final long id, final ArrayCallback<DownloadInfo> callback) {
        dispatcher.post(() -> {
            DownloadInfo info = dbHelper.getTask(id);
            if (info != null) {
                queue(info);
            }
            if (callback != null) {
                mainHandler.post(() -> callback.onResult(info == null ? new DownloadInfo[0]
                        : new DownloadInfo[]{info}));
            }
        });
    }

    /**
     * Starts the matching tasks again; fromStart deletes their files and downloads from byte 0,
     * else each goes on from its downloaded bytes.
     */
    public void restartByQuery(final boolean fromStart, final DbQuery query,
                               final IndexedPredicate<DownloadInfo> predicate) {
        dispatcher.post(() -> {
            DownloadInfo[] infos = nonNull(dbHelper.queryTasks(query));
            for (DownloadInfo info : infos) {
                scheduler.remove(info.getId());
                if (fromStart) {
                    FileUtils.deleteFile(info.getFilePath());
                    dbHelper.updateProgress(info.getId(), 0, info.getTotalBytes());
                    info.setDownloadedBytes(0);
                }
                queue(info);
            }
            if (predicate != null) {
                mainHandler.post(() -> predicate.accept(0, infos));
            }
        });
    }

    /**
     * Stops and deletes the tasks, and their files unless keepFiles, then calls back with them.
     * SliceDownloadManager keeps the files of a finished group and deletes its own otherwise.
     */
    public void deleteTasks(final boolean keepFiles, final IndexedPredicate<DownloadInfo> predicate,
                            final long... ids) {
        dispatcher.post(() -> {
            List<DownloadInfo> deleted = new ArrayList<>();
            for (long id : ids) {
                scheduler.remove(id);
                DownloadInfo info = dbHelper.getTask(id);
                if (info != null) {
                    deleted.add(info);
                    if (!keepFiles) {
                        FileUtils.deleteFile(info.getFilePath());
                    }
                }
            }
            dbHelper.deleteTasks(ids);
            final DownloadInfo[] result = deleted.toArray(new DownloadInfo[0]);
            if (predicate != null) {
                mainHandler.post(() -> predicate.accept(0, result));
            }
        });
    }

    /** Stops the task and deletes its row (not its file), then calls back with it. */
    public void removeTask(final long id, final ArrayCallback<DownloadInfo> callback) {
        scheduler.remove(id);
        dispatcher.post(() -> {
            DownloadInfo info = dbHelper.getTask(id);
            dbHelper.deleteTask(id);
            if (callback != null) {
                mainHandler.post(() -> callback.onResult(info == null ? new DownloadInfo[0]
                        : new DownloadInfo[]{info}));
            }
        });
    }

    // ---- DownloadManager -------------------------------------------------------------------

    @Override
    public void reset() {
        scheduler.clearAll();
    }

    @Override
    public void getById(final long id) {
        dispatcher.post(() -> {
            DownloadInfo info = dbHelper.getTask(id);
            if (info != null) {
                notifyItem(info);
            }
        });
    }

    @Override
    public void loadAll(Predicate<DownloadInfo> predicate) {
        answer(null, predicate);
    }

    @Override
    public void loadPending(Predicate<DownloadInfo> predicate) {
        answer(byStatus(STATUS_QUEUED), predicate);
    }

    @Override
    public void loadActive(Predicate<DownloadInfo> predicate) {
        answer(byStatus(STATUS_RUNNING), predicate);
    }

    @Override
    public void refresh() {
        dispatcher.post(() -> notifyItems(nonNull(dbHelper.queryAllTasks())));
    }

    @Override
    public void queryCount(DbQuery query, Predicate<DownloadInfo> predicate) {
        answer(query, predicate);
    }

    @Override
    public void queryByFilter(final DbQuery query, final IndexedPredicate<DownloadInfo> predicate) {
        dispatcher.post(() -> {
            DownloadInfo[] infos = nonNull(dbHelper.queryTasks(query));
            mainHandler.post(() -> predicate.accept(0, infos));
        });
    }

    @Override
    public void addItems(BatchCallback<DownloadInfo> callback, DownloadInfo... items) {
        addTasks(callback, items);
    }

    @Override
    public void updateItem(final DownloadInfo item, final BatchCallback<DownloadInfo> callback) {
        dispatcher.post(() -> {
            dbHelper.updateInfo(item);
            if (callback != null) {
                mainHandler.post(() -> callback.onBatch(0, new DownloadInfo[]{item}));
            }
        });
    }

    @Override
    public void queryByIds(IndexedPredicate<DownloadInfo> predicate, long... ids) {
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = String.valueOf(ids[i]);
        }
        queryByFilter(new DbQuery().where(new ConditionBuilder<>().whereArray(TaskColumns.ID,
                SqlArgs.in(ids.length), args)), predicate);
    }

    @Override
    public void queryAfter(long id, IndexedPredicate<DownloadInfo> predicate) {
        queryByFilter(new DbQuery().where(new ConditionBuilder<>().whereLong(TaskColumns.ID,
                SqlArgs.gt(), id)), predicate);
    }

    @Override
    public void getByFilter(final DbQuery query) {
        dispatcher.post(() -> notifyItems(nonNull(dbHelper.queryTasks(query))));
    }

    @Override
    public void removeById(long id) {
        removeTask(id, null);
    }

    @Override
    public void removeByFilter(final DbQuery query) {
        dispatcher.post(() -> {
            for (DownloadInfo info : nonNull(dbHelper.queryTasks(query))) {
                scheduler.remove(info.getId());
            }
            dbHelper.deleteByQuery(query);
        });
    }

    @Override
    public void removeAll() {
        scheduler.clearAll();
        dispatcher.post(() -> {
            for (DownloadInfo info : nonNull(dbHelper.queryAllTasks())) {
                dbHelper.deleteTask(info.getId());
            }
        });
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void start(DownloadInfo info) {
        scheduler.enqueue(info.getId(), info.getTaskUrl(), info.getFilePath(),
                info.getDownloadedBytes(), taskListener);
    }

    private void queue(DownloadInfo info) {
        dbHelper.updateStatus(info.getId(), STATUS_QUEUED);
        info.setStatus(STATUS_QUEUED);
        publish(info);
        start(info);
    }

    private void changeStatus(final long id, final int status) {
        dispatcher.post(() -> {
            DownloadInfo info = dbHelper.getTask(id);
            if (info != null && info.getStatus() != status) {
                dbHelper.updateStatus(id, status);
                info.setStatus(status);
                publish(info);
            }
        });
    }

    private void publish(final DownloadInfo info) {
        mainHandler.post(() -> {
            for (SimpleDownloadListener listener : observers) {
                listener.onUpdateDownloadStatus(info);
            }
        });
        notifyItem(info);
    }

    private void answer(final DbQuery query, final Predicate<DownloadInfo> predicate) {
        dispatcher.post(() -> {
            DownloadInfo[] infos = nonNull(dbHelper.queryTasks(query));
            mainHandler.post(() -> predicate.matches(infos.length, infos));
        });
    }

    private static DbQuery byStatus(int status) {
        return new DbQuery().where(new ConditionBuilder<>().whereInt(TaskColumns.TASK_STATUS,
                SqlArgs.equal(), status));
    }

    private static DownloadInfo[] nonNull(DownloadInfo[] infos) {
        return infos == null ? new DownloadInfo[0] : infos;
    }
}
