/*
 * Creates the task record in the background through the manager's database helper. In the
 * foreground it then hands the record's id, url, file path and downloaded byte count to the
 * scheduler. The batch callback gets code 0 with a one-element array, or null when creation
 * returned null, and the scheduler is skipped in that case.
 */
package app.download;

import app.task.AsyncTask2;

import com.quavivik.download.model.DownloadInfo;

public class StartDownloadTask extends AsyncTask2<Object, DownloadInfo> {
	private final StartDownloadCallback callback;

	public StartDownloadTask(StartDownloadCallback callback, Object runner) {
		super(runner);

		this.callback = callback;
	}

	@Override
	public DownloadInfo onDoInBackground(Object runner) {
		return DownloadManager2.getDbHelper(callback.manager).createTask(null, callback.url,
				DownloadManager2.buildFilePath(callback.directory, "dl"), callback.fileName, callback.mimeType);
	}

	@Override
	public void onPostExecuteForeground(DownloadInfo result) {
		if (result != null) {
			// Passing the stored byte count lets DownloadTask send a Range request from that
			// offset.
			DownloadManager2.getScheduler(callback.manager).enqueue(result.getId(), result.getTaskUrl(),
					result.getFilePath(), result.getDownloadedBytes(), DownloadManager2.getDownloadListener(callback.manager));
		}

		if (callback.callback != null) {
			callback.callback.onBatch(0, result == null ? null : new DownloadInfo[] { result });
		}
	}
}
