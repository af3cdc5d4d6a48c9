package app.download.slice.table;

/** Projection of the slice_download table: the columns SliceDownloadInfo(Cursor) reads. */
public final class DownloadColumns {
    public static final String[] COLUMNS = {
            "_id", "group_id", "task_id", "task_url", "download_status", "total_bytes",
            "task_filename", "downloaded_bytes", "file_path", "_md5", "extra", "add_engine_time"
    };

    private DownloadColumns() {
    }
}
