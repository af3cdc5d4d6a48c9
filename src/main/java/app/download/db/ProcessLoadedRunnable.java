/*
 * Finishes a removal in the background: deletes the rows by id, clears player data and files per
 * row, posts the caller's notification to the main thread, then schedules the next task.
 */
package app.download.db;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.player2.PlayerBusiness;

import java.io.File;

class ProcessLoadedRunnable implements Runnable{

    final LoadInfosCallback callback;

    public ProcessLoadedRunnable(LoadInfosCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.task.manager.database.deleteByIds(callback.task.downloadIds);

        for (OCSDownloadInfo info : callback.infos) {

            PlayerBusiness.getInstance().clearUserDataFor(callback.task.manager.currentUserId, "" + info.getLessonId());

            // Only rows with a download id lose files: a single-file row's path is a file, so its
            // parent directory is deleted; a slice row's path is the directory itself.
            if (info.getDownloadId() > 0) {
                if (!callback.task.manager.isSliceMode(info)) {
                    callback.task.manager.deleteDirectory(new File(info.getFilePath()).getParent());
                } else {
                    callback.task.manager.deleteDirectory(new File(info.getFilePath()).getPath());
                }
            }
        }

        callback.task.manager.mainHandler.post(new NotifyCallbackRunnable(this));

        callback.task.manager.scheduleTask();

    }
}
