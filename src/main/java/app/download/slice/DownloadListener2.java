package app.download.slice;

import com.quavivik.download.model.DownloadInfo;

public interface DownloadListener2
{
	void onBatchLoaded(final DownloadInfo[] datas);

	/**
	 * Progress is reported per group, as downloaded and total sizes.
	 */
	void onProgress(long groupId, long downloaded, long totalSize);

	void onDownloadComplete(DownloadInfo download);
}
