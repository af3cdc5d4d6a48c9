/*
 * Carries the details of one download item as public mutable fields: size, name, index, version,
 * state and progress. The fluent setters return the same object so several values can be set in
 * one chained expression.
 */
package app.download.db;

public class DownloadParams {

    public long fileSize;
    public String name;
    public int index;
    public int version;
    public int state;

    /**
     * Uses a plain getter and setter, unlike the chained setters below, and no range is enforced
     * on the value.
     */
    public int progress;

    public DownloadParams() {
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Leaves version, state and progress at 0.
     */
    public DownloadParams(long fileSize, String name, int index) {
        this.fileSize = fileSize;
        this.name = name;
        this.index = index;
    }

    public DownloadParams(long fileSize, String name, int index, int version) {
        this.fileSize = fileSize;
        this.name = name;
        this.index = index;
        this.version = version;
    }

    public DownloadParams setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public DownloadParams setIndex(int index) {
        this.index = index;
        return this;
    }

    public DownloadParams setName(String name) {
        this.name = name;
        return this;
    }

    public DownloadParams setVersion(int version) {
        this.version = version;
        return this;
    }

}
