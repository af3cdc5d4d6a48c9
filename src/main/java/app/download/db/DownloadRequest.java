/*
 * Bundles a download id with a title and a file path; the setters return this, so a request can be
 * built in one chained expression.
 */
package app.download.db;

public class DownloadRequest {
    public long downloadId;
    public String title;
    public String path;

    /**
     * The fields start as 0 and null until they are set.
     */
    public DownloadRequest() {
    }

    public DownloadRequest setDownloadId(long downloadId) {
        this.downloadId = downloadId;
        return this;
    }

    public DownloadRequest setPath(String path) {
        this.path = path;
        return this;
    }

    public DownloadRequest setTitle(String title) {
        this.title = title;
        return this;
    }

    public DownloadRequest(long downloadId, String title, String path) {
        this.downloadId = downloadId;
        this.title = title;
        this.path = path;
    }
}
