package app.download;

import com.quavivik.common.anotation.UIUnSafe;
import com.quavivik.download.model.DownloadInfo;

/**
 * Gives onProgressUnsafe an empty default, so subclasses override only the events they need.
 */
public abstract class SimpleDownloadListener implements DownloadManager.Observer2<DownloadInfo> {
    @UIUnSafe
    public void onProgressUnsafe(long id, long progress, long total) {
    }

    /** Bytes written so far by a running task; called on the network thread. */
    @UIUnSafe
    public void onWriteFile(long id, long written, long total) {
    }

    /** Progress of running tasks, on the main thread. */
    public void onDownloadProgress(DownloadInfo[] infos) {
    }

    /** A task's status changed (queued, running, paused, failed or done), on the main thread. */
    public void onUpdateDownloadStatus(DownloadInfo info) {
    }

    @Override
    public void onItem(DownloadInfo info) {
    }

    @Override
    public void onItems(DownloadInfo[] infos) {
    }
}
