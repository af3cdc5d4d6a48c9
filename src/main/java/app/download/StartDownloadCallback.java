/*
 * Holds the arguments of a download request until onConfirm is called. On true it runs a
 * StartDownloadTask in the background; on false it does nothing, so the batch callback is never
 * called. The md5 argument is stored but is not read anywhere in this file.
 */
package app.download;

import app.task.AsyncTaskRunner;

public class StartDownloadCallback implements DownloadManager2.ConfirmListener {
	final DownloadManager2 manager;

	final String url;

	final String fileName;

	final String directory;

	final String mimeType;

	final String md5;

	final DownloadManager.BatchCallback callback;

	public StartDownloadCallback(DownloadManager2 manager, String url, String fileName, String directory,
			String mimeType, String md5, DownloadManager.BatchCallback callback) {
		this.manager = manager;
		this.url = url;
		this.fileName = fileName;
		this.directory = directory;
		this.mimeType = mimeType;
		this.md5 = md5;
		this.callback = callback;
	}

	@Override
	public void onConfirm(boolean confirm) {
		if (confirm) {
			// The null second argument becomes the runner handed to AsyncTask2's constructor.
			AsyncTaskRunner.executeTask(new StartDownloadTask(this, null));
		}
	}
}
