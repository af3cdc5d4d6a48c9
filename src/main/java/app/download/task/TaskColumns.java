/*
 * Column name constants for a download task table. ALL_COLUMNS lists all nineteen of them in one
 * fixed order, so a query that passes this array gets each column back at its position in the
 * array, from ID at index 0 to MD5 at index 18. A new column needs an entry here as well as its
 * own constant to be returned by such a query.
 */
package app.download.task;

public class TaskColumns
{
    
    /**
     * Named _id, the row key column name that Android's CursorAdapter requires.
     */
    public static final String ID = "_id";
    
    public static final String TASK_ID = "task_id";
    
    public static final String TASK_URL = "task_url";
    
    public static final String TASK_PRIORITY = "task_priority";
    
    public static final String TASK_STATUS = "task_status";
    
    public static final String TOTAL_BYTES = "total_bytes";
    
    public static final String DOWNLOADED_BYTES = "downloaded_bytes";
    
    public static final String FILE_PATH = "file_path";
    
    public static final String TARGET_NAME = "target_name";
    
    public static final String ERROR_CODE = "error_code";
    
    // 文件名称
    public static final String TASK_FILENAME = "task_filename";
    
    public static final String TASK_TIMESTAMP = "task_timestamp";
    
    // 上次更新时间
    public static final String TASK_MODIFY_TIME = "task_modify_time";
    
    public static final String PLUS_INFO_1 = "plus_info_1";
    
    public static final String PLUS_INFO_2 = "plus_info_2";
    
    public static final String PLUS_INFO_3 = "plus_info_3";
    
    public static final String MIME_TYPE = "mime_type";
    
    public static final String HTTP_STATUS = "http_status";
    
    public static final String MD5 = "_md5";
    
    /**
     * Order matters to any code that reads cursor columns by position instead of by name.
     */
    public static final String[] ALL_COLUMNS = { ID, TASK_ID, TASK_URL,
            TASK_PRIORITY, TASK_STATUS, TOTAL_BYTES, DOWNLOADED_BYTES,
            FILE_PATH, TARGET_NAME, ERROR_CODE, TASK_FILENAME, TASK_TIMESTAMP,
            TASK_MODIFY_TIME, PLUS_INFO_1, PLUS_INFO_2, PLUS_INFO_3,
            MIME_TYPE, HTTP_STATUS,
            MD5 };
            
}
