/*
 * Names the columns of the download table as string constants and gathers them into one ordered
 * projection array. The database helper builds its create and upgrade statements from these names
 * and passes the array to every query it runs, so cursor column order follows the array rather
 * than the order in which the table was created.
 */
package app.download.db;

public class DownloadColumns {
    /**
     * 标识符
     */
    public static final String ID = "_id";
    public static final String DOWNLOAD_ID = "download_id";
    /**
     * 用户 ID
     */
    public static final String USER_ID = "user_id";
    /**
     * 类型 ID
     */
    public static final String CLASS_ID = "class_id";
    /**
     * 类型 Name
     */
    public static final String CLASS_NAME = "class_name";
    /**
     * 类型 Key
     */
    public static final String CLASS_KEY = "class_key";
    /**
     * 课程 ID
     */
    public static final String LESSON_ID = "lesson_id";
    /**
     * 课程 Name
     */
    public static final String LESSON_NAME = "lesson_name";
    /**
     * 课程 Index
     */
    public static final String LESSON_INDEX = "lesson_index";
    /**
     * 课程版本号
     */
    public static final String LESSON_VERSION = "lesson_version";

    public static final String ISLOCK = "islock";
    /**
     * 下载地址
     */
    public static final String DOWNLOAD_URL = "download_url";
    /**
     * 下载状态
     */
    public static final String DOWNLOAD_STATUS = "download_status";
    /**
     * 文件大小
     */
    public static final String FILE_SIZE = "file_size";
    /**
     * 已下载大小
     */
    public static final String DOWNLOADED_SIZE = "downloaded_size";
    /**
     * 下载路径
     */
    public static final String FILE_PATH = "file_path";
    /**
     * Has a table default of 0, and the helper's insert mapping never sets it; the same holds for
     * file_size and downloaded_size.
     */
    public static final String ERROR_CODE = "error_code";
    /**
     * 添加时间
     */
    public static final String ADD_TIME = "add_time";
    /**
     * 修改时间
     */
    public static final String MODIFY_TIME = "modify_time";

    /**
     * Still part of the table schema and of ALL_COLUMNS, so removing the constant would break both
     * the create statement and the query projection.
     */
    @Deprecated
    public static final String PROMPTED = "prompted";
    /**
     * Added to the table by the version 2 upgrade; rows that existed before it get 0 from the
     * column default.
     */
    public static final String HTTP_STATUS = "http_status";
    /**
     * 用户 ID 签名
     */
    public static final String USER_SIGN = "user_sign";
    /**
     * 租户ID
     */
    public static final String TENANT_ID = "tenant_id";
    /**
     * 额外的信息参数
     */
    public static final String EXTRA = "extra";
    /**
     * 是否是分片下载
     */
    public static final String IS_SLICE_DOWNLOAD = "is_slice_download";


    public DownloadColumns() {
    }

    /**
     * Holds all 25 column names. A new column needs an entry here, a clause in the create
     * statement and an upgrade step in the helper, or queries will not return it.
     */
    public static final String[] ALL_COLUMNS = {
            ID, DOWNLOAD_ID, USER_ID, CLASS_ID, CLASS_NAME, CLASS_KEY,
            LESSON_ID, LESSON_NAME, LESSON_INDEX, LESSON_VERSION, ISLOCK,
            DOWNLOAD_URL, DOWNLOAD_STATUS, FILE_SIZE, DOWNLOADED_SIZE,
            FILE_PATH, ERROR_CODE, ADD_TIME, MODIFY_TIME, PROMPTED, HTTP_STATUS,
            USER_SIGN, TENANT_ID, EXTRA, IS_SLICE_DOWNLOAD
    };
}
