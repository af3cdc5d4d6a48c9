/*
 * Listener contract for progress of all groups, byte counts per group, and group status changes.
 */
package app.download.slice;

import com.quavivik.download.model.DownloadInfo;

public interface DownloadListener2
{
	void onGroupsProgress(final DownloadInfo[] groups);

	void onProgress(long groupId, long downloaded, long totalSize);

	void onGroupStatusChanged(DownloadInfo group);
}
