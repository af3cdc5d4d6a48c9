/*
 * Passed to deleteGroupsAsync by LoadInfosTask; accept ignores its arguments, queues a
 * ProcessLoadedRunnable with the task and the rows loaded before deletion, and returns false.
 */
package app.download.db;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.task.AsyncTaskRunner;
import app.download.DownloadManager.IndexedPredicate;

class LoadInfosCallback implements IndexedPredicate {
    final LoadInfosTask task;
    final OCSDownloadInfo[] infos;

    public LoadInfosCallback(LoadInfosTask task, OCSDownloadInfo[] infos) {
        this.task = task;
        this.infos = infos;
    }

    @Override
    public boolean accept(int position, Object[] objs) {

        AsyncTaskRunner.executeRunnable(new ProcessLoadedRunnable(this));
        return false;
    }

}
