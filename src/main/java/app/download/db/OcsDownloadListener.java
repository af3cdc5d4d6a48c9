package app.download.db;

import com.quavivik.ocs.download.OCSDownloadInfo;

/**
 * Fixes the DownloadController listener to OCSDownloadInfo so callers need not repeat the type
 * argument.
 */
public interface OcsDownloadListener extends DownloadController.DownloadListener2<OCSDownloadInfo> {
}
