package app.download.slice.table;

/** Projection of the slice_group table: the columns SliceGroupInfo(Cursor) reads. */
public final class GroupColumns {
    public static final String[] COLUMNS = {
            "_id", "group_id", "group_status", "group_downloaded", "total_size", "group_tag",
            "error_code", "http_status"
    };

    private GroupColumns() {
    }
}
