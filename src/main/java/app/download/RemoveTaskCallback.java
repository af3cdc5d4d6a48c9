/*
 * Final step of the delayed remove chain: once removeTask reports its result, the same id is moved
 * to the front of the scheduler's waiting list, and the result array itself is ignored.
 */
package app.download;

import com.quavivik.download.model.DownloadInfo;

public class RemoveTaskCallback implements DownloadManager.ArrayCallback<DownloadInfo> {
	final RemoveTaskRunnable runnable;

	public RemoveTaskCallback(RemoveTaskRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onResult(DownloadInfo[] result) {
		DownloadManager2.getScheduler(runnable.delayed.checker.manager).moveToFront(runnable.delayed.id);
	}
}
