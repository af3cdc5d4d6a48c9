/*
 * Stores download records in one SQLite table through SQLiteOpenHelper. onCreate builds the table,
 * and onUpgrade adds the columns that older schemas lack. The public insert, query, update and
 * delete methods act on rows keyed by the _id primary key, and each takes the shared lock before
 * getting the database. Reads turn cursors into DownloadInfo objects through cursorToInfo or
 * cursorToArray, which also close the cursor. Batch inserts, updates and deletes run inside one
 * transaction, so an exception part way through rolls back the whole batch.
 */
package app.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import app.download.task.TaskColumns;

import com.quavivik.download.model.DownloadInfo;

import app.download.sql.query.DbQuery;
import app.util.ArgFormatter;

public class DownloadDBHelper extends SQLiteOpenHelper {

    private final static String TAG = "DownloadDBHelper";

    private final static int VERSION_1 = 1;
    private final static int VERSION_2 = 2;
    private final static int VERSION_3 = 3;
    private final static int VERSION_4 = 4;
    /**
     * Passed to SQLiteOpenHelper, so a stored version below this triggers onUpgrade. Raising it
     * needs a matching case in onUpgrade and the same column in createTable.
     */
    private final static int CURRENT_VERSION = VERSION_4;
    private final static String DB_NAME = "downloads.db";

    private final static String TABLE_NAME = "downloads";

    /**
     * Held around each getReadableDatabase or getWritableDatabase call and the statement that
     * follows, so one helper never runs two statements from different threads at once.
     */
    private final Object lock = new Object();

    /**
     * Assigned only in onCreate, so it stays null when the database file already existed when it
     * was opened; close() is its only reader.
     */
    private SQLiteDatabase database = null;

    public DownloadDBHelper(Context context) {
        this(context, DB_NAME);
    }

    public DownloadDBHelper(Context context, String dbName) {
        // A null or empty name falls back to downloads.db; the null factory argument selects the
        // default cursor factory.
        super(context, TextUtils.isEmpty(dbName) ? DB_NAME : dbName, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        database = db;
        createTable(db);
    }

    // Each step adds every column that is missing since the old version.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the stored version picks a case, and newVersion is not read. For example, a
        // version-1 database gets mime_type, http_status and _md5 from upgradeFrom1 alone, because
        // each case breaks instead of falling through. A stored version of 4 or any other value
        // changes nothing.
        switch (oldVersion) {
            case VERSION_1:
                upgradeFrom1(db);
                break;
            case VERSION_2:
                upgradeFrom2(db);
                break;
            case VERSION_3:
                upgradeFrom3(db);
                break;
            default:
                break;
        }
    }

    private void upgradeFrom1(SQLiteDatabase db) {
        addColumn(db, "mime_type", "VARCHAR", "");
        addColumn(db, "http_status", "INTEGER", "0");
        addColumn(db, "_md5", "TEXT", null);
    }

    private void upgradeFrom2(SQLiteDatabase db) {
        addColumn(db, "http_status", "INTEGER", "0");
        addColumn(db, "_md5", "TEXT", null);
    }

    private void upgradeFrom3(SQLiteDatabase db) {
        addColumn(db, "_md5", "TEXT", null);
    }

    /**
     * An empty or null default drops the DEFAULT clause. For example, ("mime_type", "VARCHAR", "")
     * builds "ALTER TABLE downloads ADD mime_type VARCHAR;" and ("http_status", "INTEGER", "0")
     * builds "ALTER TABLE downloads ADD http_status INTEGER DEFAULT 0;".
     */
    private void addColumn(SQLiteDatabase database, String colName, String colType, String defValue) {
        StringBuilder addColSql = new StringBuilder();
        addColSql.append("ALTER TABLE ").append(TABLE_NAME).append(" ADD ").append(colName).append(" ").append(colType)
                .append(TextUtils.isEmpty(defValue) ? "" : (" DEFAULT " + defValue))
                .append(";");

        database.execSQL(addColSql.toString());
    }

    /**
     * Drops any existing downloads table first, so running this on a populated database loses its
     * rows. An SQLException is printed and swallowed, so onCreate returns normally even when the
     * table could not be made.
     */
    private void createTable(SQLiteDatabase database) {
        try {
            String dropTableSql = "DROP TABLE IF EXISTS " + TABLE_NAME;
            database.execSQL(dropTableSql);

            StringBuilder createSql = new StringBuilder();
            // A fresh install and an upgraded database end with the same columns only while this
            // list and the upgrade steps add the same names and types.
            createSql.append("CREATE TABLE ").append(TABLE_NAME).append("(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("task_id VARCHAR, ")
                    .append("task_url TEXT, ")
                    .append("task_priority INTEGER DEFAULT 10, ")
                    .append("task_status INTEGER DEFAULT 190, ")
                    .append("total_bytes INTEGER DEFAULT 0, ")
                    .append("downloaded_bytes INTEGER DEFAULT 0, ")
                    .append("file_path TEXT, ")
                    .append("target_name VARCHAR, ")
                    .append("task_filename TEXT, ")
                    .append("task_timestamp INTEGER DEFAULT 0, ")
                    .append("plus_info_1 VARCHAR, ")
                    .append("plus_info_2 VARCHAR, ")
                    .append("plus_info_3 VARCHAR, ")
                    .append("error_code INTEGER DEFAULT 0, ")
                    .append("mime_type VARCHAR, ")
                    .append("task_modify_time INTEGER DEFAULT 0, ")
                    .append("http_status INTEGER DEFAULT 0, ")
                    .append("_md5 TEXT")
                    .append(");");
            database.execSQL(createSql.toString());
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the row for a new insert. Status, priority, byte counts, error_code and http_status
     * are left out, so their column defaults apply: task_status 190, task_priority 10, and 0 for
     * the rest. Both time columns get the clock reading taken here, not the times stored on the
     * task object.
     */
    private ContentValues toContentValues(DownloadInfo task) {
        ContentValues values = new ContentValues();

        values.put("task_id", task.getTaskId());
        values.put("task_url", task.getTaskUrl());
        values.put("file_path", task.getFilePath());
        values.put("target_name", task.getTargetName());
        values.put("mime_type", task.getMimeType());

        long ts = System.currentTimeMillis();
        values.put("task_timestamp", ts);
        values.put("task_modify_time", ts);

        values.put("plus_info_1", task.getPlusInfo1());
        values.put("plus_info_2", task.getPlusInfo2());
        values.put("plus_info_3", task.getPlusInfo3());

        return values;
    }

    public DownloadInfo createTask(
            String taskId,
            String taskUrl,
            String outputPath,
            String fileName,
            String plusInfo1)
    {
        DownloadInfo task = new DownloadInfo(taskId, taskUrl, outputPath, fileName, plusInfo1);

        // These times go only to the returned object; the inserted row gets its own times from
        // toContentValues.
        long ts = System.currentTimeMillis();
        task.setTimestamp(ts);
        task.setModifyTime(ts);

        return insertTask(task);
    }

    /**
     * Returns the same object with its id set to the new row id. SQLiteDatabase.insert returns -1
     * on failure, and that value is then stored as the id. Null input returns null without opening
     * the database.
     */
    public DownloadInfo insertTask(DownloadInfo task) {
        if (task == null) {
            return null;
        }

        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            long id = database.insert(TABLE_NAME, null, toContentValues(task));
            task.setId(id);
            return task;
        }
    }

    public DownloadInfo[] insertTasks(DownloadInfo... tasks) {
        if (tasks != null && tasks.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (DownloadInfo task : tasks) {
                        // Each task is stamped just before its own insert, so tasks later in the
                        // batch can carry later times.
                        long ts = System.currentTimeMillis();
                        task.setTimestamp(ts);
                        task.setModifyTime(ts);
                        long id = database.insert(TABLE_NAME, null, toContentValues(task));
                        task.setId(id);
                    }
                    // Commits only when every insert in the loop ran; an exception skips this
                    // line, and endTransaction then rolls back all rows of the batch.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                // Returns the same array with ids filled in; null or empty input falls through and
                // returns null.
                return tasks;
            }
        }

        return null;
    }

    public int updateInfo(DownloadInfo task) {
        // Tasks with an id of 0 or less are skipped and 0 is returned. The columns written come
        // from DownloadInfo's own toContentValues, not from the private insert mapping above.
        if (task != null && task.getId() > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                ContentValues values = task.toContentValues();
                return database.update(TABLE_NAME, values, "_id=?", new String[]{ ArgFormatter.formatLong(task.getId()) } );
            }
        }

        return 0;
    }

    public DownloadInfo getTask(long taskId) {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            // cursorToInfo returns null when no row matches, and it closes the cursor in both
            // cases.
            Cursor cursor = database.query(TABLE_NAME, TaskColumns.ALL_COLUMNS, "_id=?", new String[] { ArgFormatter.formatLong(taskId) }, null, null, null);
            return cursorToInfo(cursor);
        }
    }

    public DownloadInfo[] getUnfinishedTasks() {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            // Matches rows whose task_status differs from 197. getCompletedTasks uses = on the
            // same value, so the two methods split the rows that have a non-null task_status
            // between them.
            Cursor cursor = database.query(TABLE_NAME, TaskColumns.ALL_COLUMNS, "task_status<>?", new String[] { ArgFormatter.formatInt(197) }, null, null, null);
            return cursorToArray(cursor);
        }
    }

    public DownloadInfo[] getCompletedTasks() {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_NAME, TaskColumns.ALL_COLUMNS, "task_status=?", new String[] { ArgFormatter.formatInt(197) }, null, null, null);
            return cursorToArray(cursor);
        }
    }

    public DownloadInfo[] getWaitingTasks() {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            // Only rows whose task_status is exactly 192; the result is an empty array when none
            // match.
            Cursor cursor = database.query(TABLE_NAME, TaskColumns.ALL_COLUMNS, "task_status=?", new String[] { ArgFormatter.formatInt(192) }, null, null, null);
            return cursorToArray(cursor);
        }
    }

    public DownloadInfo[] queryAllTasks() {
        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = database.query(TABLE_NAME, TaskColumns.ALL_COLUMNS, null, null, null, null, null);
            return cursorToArray(cursor);
        }
    }

    public DownloadInfo[] queryTasks(DbQuery query) {
        if (query == null) {
            // A null query means every row, not none.
            return queryAllTasks();
        }

        synchronized (lock) {
            SQLiteDatabase database = getReadableDatabase();
            // All five parts come from the DbQuery; there is no limit argument, so every matching
            // row is loaded into the array.
            Cursor cursor = database.query(TABLE_NAME, TaskColumns.ALL_COLUMNS,
                 query.getSelection(), query.getSelectionArgs(),
                 query.getGroupBy(), query.getHaving(), query.getOrderBy());
            return cursorToArray(cursor);
        }
    }

    public int updateProgress(long taskId, long downloadedBytes, long totalBytes) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("downloaded_bytes", downloadedBytes);
            values.put("total_bytes", totalBytes);
            // Changes only the two byte columns; the result is 0 or 1, because _id is the primary
            // key.
            return database.update(TABLE_NAME, values, "_id=?", new String[]{ArgFormatter.formatLong(taskId)});
        }
    }

    public int updateByQuery(ContentValues values, DbQuery query) {
        int affected = 0;

        if (query == null) {
            // With no query the update targets a single row, so values must then carry _id, as
            // updateValues requires.
            affected += updateValues(values);
        } else {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                affected += database.update(TABLE_NAME, values, query.getSelection(), query.getSelectionArgs());
            }
        }

        return affected;
    }
    public int deleteByQuery(DbQuery query) {
        if (query == null) {
            // A null query deletes nothing and returns 0, rather than clearing the table.
            return 0;
        }

        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            return database.delete(TABLE_NAME, query.getSelection(), query.getSelectionArgs());
        }
    }

    public int updateStatus(long taskId, int status) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("task_status", status);
            return database.update(TABLE_NAME, values, "_id=?", new String[]{ArgFormatter.formatLong(taskId)});
        }
    }

    public int updateValues(ContentValues values) {
        int affected = 0;

        // getAsLong returns a Long, so a missing _id unboxes a null and throws
        // NullPointerException; callers must include _id. Ids of 0 or less are skipped and 0 is
        // returned.
        long id = values.getAsLong("_id");
        if (id > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                affected += database.update(TABLE_NAME, values, "_id=?", new String[]{ArgFormatter.formatLong(id)});
            }
        }

        return affected;
    }

    public int updateValuesBatch(ContentValues... values) {
        int affected = 0;
        if (values != null && values.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // Each entry must carry _id for the same unboxing reason. Unlike
                        // updateValues, ids of 0 or less are not skipped here.
                        long id = value.getAsLong("_id");
                        affected += database.update(TABLE_NAME, value, "_id=?", new String[]{ArgFormatter.formatLong(id)});
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }

        return affected;
    }

    public int updateInfos(DownloadInfo... tasks) {
        int affected = 0;
        if (tasks != null && tasks.length > 0) {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                database.beginTransaction();
                try {
                    for (DownloadInfo task : tasks) {
                        // Unlike updateInfo, task ids are not checked here; each task simply
                        // updates whatever row has its id.
                        ContentValues values = task.toContentValues();
                        affected += database.update(TABLE_NAME, values, "_id=?", new String[]{ ArgFormatter.formatLong(task.getId()) });
                    }
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
            }
        }

        return affected;
    }

    public int updateErrorAndHttpStatus(long taskId, int error, int httpStatus) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("error_code", error);
            values.put("http_status", httpStatus);
            return database.update(TABLE_NAME, values, "_id=?", new String[]{ArgFormatter.formatLong(taskId)});
        }
    }

    public int updateModifyTime(long taskId, long time) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("task_modify_time", time);
            return database.update(TABLE_NAME, values, "_id=?", new String[]{ArgFormatter.formatLong(taskId)});
        }
    }

    public int updateFullState(long task_id,
                               int status, int error, long downloadedBytes, long totalBytes, long modifyTime, int httpStatus) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("task_status", status);
            values.put("error_code", error);
            values.put("http_status", httpStatus);
            values.put("downloaded_bytes", downloadedBytes);
            values.put("total_bytes", totalBytes);
            values.put("task_modify_time", modifyTime);
            // All six columns change in one statement, so a reader holding the lock sees them
            // change together.
            return database.update(TABLE_NAME, values, "_id=?", new String[]{ArgFormatter.formatLong(task_id)});
        }
    }

    public int deleteTask(long taskId) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            return database.delete(TABLE_NAME, "_id=?", new String[] { ArgFormatter.formatLong(taskId) });
        }
    }

    public int deleteTasks(long... taskIds) {
        synchronized (lock) {
            SQLiteDatabase database = getWritableDatabase();
            // An empty id list commits an empty transaction and returns 0; the result is the sum
            // of rows deleted for each id.
            database.beginTransaction();

            int affected = 0;
            try {
                for (long id : taskIds) {
                    affected += database.delete(TABLE_NAME, "_id=?", new String[] { ArgFormatter.formatLong(id) });
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }

            return affected;
        }
    }

    private DownloadInfo cursorToInfo(Cursor cursor) {
        DownloadInfo task = null;

        if (cursor != null) {

            // Only the first row is read, even if more match.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                task = new DownloadInfo(cursor);
            }

            cursor.close();
        }

        return task;
    }

    private DownloadInfo[] cursorToArray(Cursor cursor) {
        DownloadInfo tasks[] = null;
        if (cursor != null) {

            // The array is sized to the row count, so zero rows give an empty array; null is
            // returned only when the cursor itself is null.
            cursor.moveToFirst();
            int count = cursor.getCount();
            tasks  = new DownloadInfo[count];

            int index = 0;
            // The count check stops the loop on an empty cursor. DownloadInfo(cursor) reads the
            // current row, and the row is then advanced.
            while (count > 0 && !cursor.isAfterLast()) {
                DownloadInfo task = new DownloadInfo(cursor);
                tasks[index++] = task;
                cursor.moveToNext();
            }

            cursor.close();
        }
        return tasks;
    }

    @Override
    public void close() {
        // A handle kept from onCreate is closed here, and then the helper's own connection.
        if (database != null) {
            database.close();
        }
        super.close();
    }

    private boolean existsTask(long id)
    {
        long existId = 0;
        synchronized (lock)
        {
            SQLiteDatabase database = getReadableDatabase();
            String cols[] = new String[] { "_id" };
            Cursor cursor = database.query(DownloadDBHelper.TABLE_NAME, cols, "_id=?",
                    new String[]{ArgFormatter.formatLong(id)}, null, null, null);
            if (cursor != null)
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    existId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                }

                cursor.close();
            }
        }
        return (existId > 0);
    }
}
