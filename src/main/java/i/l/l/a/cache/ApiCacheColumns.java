/*
 * Names the ApiCache table and its columns, which CacheDbHelper joins into its CREATE TABLE
 * statement; renaming a constant changes the schema only of newly created databases.
 */
package i.l.l.a.cache;

import android.provider.BaseColumns;

/**
 * ApiCache 表字段
 **/
public class ApiCacheColumns implements BaseColumns
{
    public static final String tableName = "ApiCache";
    public static final String idColumn = "ID";
    public static final String urlColumn = "url";
    public static final String filePathColumn = "filepath";
    public static final String lastModifyColumn = "lastmodify";
    /* 到期时间 */
    public static final String expiresColumn = "expires";
    public static final String contentLengthColumn = "contentlength";
}
