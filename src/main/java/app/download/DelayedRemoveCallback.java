/*
 * Ignores the array it receives and posts a RemoveTaskRunnable to the manager's main handler 250
 * ms later, carrying the checker and the id it was built with.
 */
package app.download;

import com.quavivik.download.model.DownloadInfo;

public class DelayedRemoveCallback implements DownloadManager.ArrayListener<DownloadInfo> {
    final CheckResultListener checker;

    final long id;

    public DelayedRemoveCallback(CheckResultListener checker, long id) {
        this.checker = checker;
        this.id = id;
    }

    @Override
    public void onArray(DownloadInfo[] obj) {
        checker.manager.mainHandler.postDelayed(new RemoveTaskRunnable(this), 250L);
    }
}
