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
}
