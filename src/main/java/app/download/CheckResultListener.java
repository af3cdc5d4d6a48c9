/*
 * Predicate that ignores the error code and, for a non-empty array, takes the first entry's id and
 * starts the delayed remove chain for it through DelayedRemoveCallback.
 */
package app.download;

import com.quavivik.download.model.DownloadInfo;

import app.util.ArrayUtils;

public class CheckResultListener implements DownloadManager.Predicate<DownloadInfo> {
    final DownloadManager2 manager;

    public CheckResultListener(DownloadManager2 manager) {
        this.manager = manager;
    }

    @Override
    public boolean matches(int errorCode, DownloadInfo[] info) {
        if (!ArrayUtils.isEmpty(info)) {
            long id = info[0].getId();
            DownloadManager2.removeDelayed(manager, id, new DelayedRemoveCallback(this, id));
        }
        // Returns true whether or not the array was empty.
        return true;
    }
}
