/*
 * Removes rows by id on a background thread. It loads the matching rows, takes them out of the
 * manager's queues without rescheduling, and asks the slice engine to delete the groups with the
 * same ids. LoadInfosCallback then carries the loaded rows on to the database and file cleanup.
 */
package app.download.db;

import com.quavivik.ocs.download.OCSDownloadInfo;

import app.download.sql.query.ConditionBuilder;
import app.download.sql.query.DbQuery;
import app.download.sql.query.operator.SqlArgs;
import app.util.ArgFormatter;
import app.download.DownloadManager.IndexedPredicate;
import app.download.slice.SliceDownloadManager;

class LoadInfosTask implements Runnable{
    final OcsDownloadManager manager;
    final long[] downloadIds;
    final IndexedPredicate callback;

    public LoadInfosTask(
            OcsDownloadManager manager,
            long[] ids,
            IndexedPredicate predicate) {
        this.manager = manager;
        this.downloadIds = ids;
        this.callback = predicate;
    }

    @Override
    public void run() {
        // Ids are formatted into strings for an IN clause with one placeholder each, e.g. three
        // ids give SqlArgs.in(3).
        String[] idStr = new String[downloadIds.length];
        for (int i = 0; i < downloadIds.length; i++) {
            idStr[i] = ArgFormatter.formatId(downloadIds[i]);
        }
        DbQuery query = new DbQuery()
                .where(new ConditionBuilder<>().inArray("_id", SqlArgs.in(
                        downloadIds.length), idStr));
        OCSDownloadInfo[] matchingInfos = manager.database.queryByFilter(query);

        manager.removeTasksLogged(matchingInfos);

        SliceDownloadManager.getInstance().deleteGroupsAsync(
                new LoadInfosCallback(this,matchingInfos),
                downloadIds
        );

    }
}
