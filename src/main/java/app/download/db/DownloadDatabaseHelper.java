/*
 * Stores download records in one SQLite table and maps them to and from OCSDownloadInfo objects.
 * Each database call takes the same private lock, so calls on one helper instance run one at a
 * time. Reads go through toInfoArray or toInfo, which turn a cursor into objects and close it.
 * Inserts build their values with the private toContentValues, while updates use the info's own
 * toContentValues. Multi-row writes run inside one transaction, so an exception partway through
 * leaves none of that batch applied.
 */
package app.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavivik.ocs.download.OCSDownloadInfo;

import java.util.ArrayList;
import java.util.List;

import app.download.sql.query.DbQuery;
import app.util.ArgFormatter;

public class DownloadDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ocs_download.db";
    private static final String TABLE_NAME = "ocs_download";

    private static final int VERSION_1 = 1; // 最初始的版本
    private static final int VERSION_2 = 2; // 增加 http_status 字段
    private static final int VERSION_3 = 3; // 用户签名以及租户信息字段
    private static final int VERSION_4 = 4; // 额外信息
    private static final int VERSION_5 = 5;// 是否是分片下载字段
    /**
     * Raising this triggers onUpgrade for an older database file, so a new version needs a
     * matching step at the end of the upgrade chain.
     */
    private static final int CURRENT_VERSION = VERSION_5;

    /**
     * Guards every database call below so that callers on different threads do not interleave
     * statements.
     */
    private final Object lock = new Object();

    public DownloadDatabaseHelper(Context context) {
        super(context, DB_NAME, null, CURRENT_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install gets the full current schema at once, so no upgrade step runs for it.
        createTable(db);
    }

    // 每一步升级会继续执行后续版本的升级
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the starting step is chosen here, and each step calls the next. For example,
        // oldVersion 2 adds user_sign and tenant_id, then extra, then is_slice_download. Any
        // oldVersion outside 1 to 4 changes nothing.
        if (oldVersion == VERSION_1) {
            addHttpStatusColumn(db);
        } else if (oldVersion == VERSION_2) {
            addUserSignColumns(db);
        } else if (oldVersion == VERSION_3) {
            addExtraColumn(db);
        } else if (oldVersion == VERSION_4) {
            addSliceDownloadColumn(db);
        }
    }

    private void addHttpStatusColumn(SQLiteDatabase db) {
        // Existing rows receive 0 from the column default.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DownloadColumns.HTTP_STATUS + " INTEGER DEFAULT 0; ");

        addUserSignColumns(db);
    }

    private void addUserSignColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DownloadColumns.USER_SIGN + " TEXT; ");
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DownloadColumns.TENANT_ID + " VARCHAR; ");

        addExtraColumn(db);
    }

    // 增加额外参数字段
    private void addExtraColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DownloadColumns.EXTRA + " TEXT; ");
        addSliceDownloadColumn(db);
    }

    private void addSliceDownloadColumn(SQLiteDatabase db) {
        // No default is given, so rows that existed before this step hold NULL in the column,
        // while rows inserted later get 1 or 0.
        db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DownloadColumns.IS_SLICE_DOWNLOAD + " INTEGER; ");
    }

    public OCSDownloadInfo[] queryAll() {
        synchronized (lock) {
            // With no selection and no ordering, this returns every row for every user, in no
            // guaranteed order.
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    null, null, null, null, null);
            return toInfoArray(cursor);
        }
    }

    public OCSDownloadInfo[] queryByLessonIds(String... lessonIds) {
        synchronized (lock) {
            SQLiteDatabase db = getReadableDatabase();
            // Writes one placeholder per non-null id and inlines NULL for each null id, so the
            // argument list holds only real values. For example, ids 5, null, 7 give "(?,NULL,?)"
            // with arguments 5 and 7.
            StringBuilder sb = new StringBuilder();
            List<String> args = new ArrayList<>();
            sb.append("(");
            for (int i = 0, count = lessonIds.length; i < count; i++) {
                // 使用占位符绑定参数
                if (lessonIds[i] == null) {
                    sb.append("NULL");
                } else {
                    sb.append("?");
                    args.add(lessonIds[i]);
                }
                if (i < count - 1) {
                    sb.append(",");
                }
            }
            sb.append(")");

            // The IN list is made only of fixed text, while the ids themselves travel as bound
            // arguments.
            Cursor cursor = db.query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    String.format("lesson_id IN %s", sb), args.toArray(new String[0]), null, null, null);
            return toInfoArray(cursor);
        }
    }

    // 通过指定的 UserId 获取下载信息（获取该用户的下载信息）
    public OCSDownloadInfo[] queryByUserId(String userId) {
        synchronized (lock) {
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "user_id=?", new String[]{userId}, null, null, null);
            return toInfoArray(cursor);
        }
    }

    // 根据指定的状态和 UserID 获取下载信息
    public OCSDownloadInfo[] queryByStatusAndUser(String userId) {
        synchronized (lock) {
            // The status value is passed as a formatted bound argument rather than embedded in the
            // SQL text.
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "download_status=? AND user_id=?",
                    new String[]{ArgFormatter.formatInt(197), userId},
                    null, null, null);
            return toInfoArray(cursor);
        }
    }

    // 获取状态不是指定状态的该用户的下载信息
    public OCSDownloadInfo[] queryNotStatusAndUser(String userId) {
        synchronized (lock) {
            // Uses the same status argument with <>, so together with queryByStatusAndUser it
            // splits this user's rows; a row whose status is NULL is returned by neither.
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    "download_status<>? AND user_id=?",
                    new String[]{ArgFormatter.formatInt(197), userId},
                    null, null, null);
            return toInfoArray(cursor);
        }
    }

    public OCSDownloadInfo insert(OCSDownloadInfo info) {
        synchronized (lock) {
            // insert returns the new row id, or -1 when the insert fails. Either way the value is
            // written into info, which is the same object returned.
            long rowId = getWritableDatabase().insert(TABLE_NAME, null, toContentValues(info));
            info.setId(rowId);
            return info;
        }
    }

    public OCSDownloadInfo[] insertAll(OCSDownloadInfo... infos) {
        // Null or empty input returns null rather than an empty array.
        if (infos == null || infos.length <= 0) {
            return null;
        }
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                for (OCSDownloadInfo info : infos) {
                    // Each info gets its row id as soon as it is inserted. If an exception escapes
                    // the loop, the transaction rolls back, but ids already set on earlier infos
                    // stay in place.
                    long rowId = db.insert(TABLE_NAME, null, toContentValues(info));
                    info.setId(rowId);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return infos;
        }
    }

    // 通过 ID 更新数据信息
    public int updateById(ContentValues values) {
        synchronized (lock) {
            // values must carry the row id under DownloadColumns.ID; it selects the row and is
            // also written back as part of the update.
            return getWritableDatabase().update(TABLE_NAME, values, DownloadColumns.ID + "=?",
                    new String[]{ArgFormatter.formatLong(values.getAsLong(DownloadColumns.ID))});
        }
    }

    // 通过条件更新数据信息
    public int updateByFilter(ContentValues values, DbQuery query) {
        // 根据 ID 更新
        if (query == null) {
            // A null query falls back to matching by the id inside values, so values must then
            // contain ID.
            return updateById(values);
        } else {
            synchronized (lock) {
                SQLiteDatabase database = getWritableDatabase();
                // Polls every 10 ms while the database reports a lock; an interrupt ends the wait
                // and stays set on the thread.
                while (database.isDbLockedByOtherThreads() ||
                        database.isDbLockedByCurrentThread()) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                // Returns the number of rows that match the query's selection; a null selection
                // would update every row.
                return 0 + database.update(TABLE_NAME, values, query.getSelection(), query.getSelectionArgs());
            }
        }
    }

    public int deleteById(long id) {
        synchronized (lock) {
            // Returns 0 when no row has that id.
            return getWritableDatabase().delete(TABLE_NAME, DownloadColumns.ID + "=?",
                    new String[]{ArgFormatter.formatLong(id)});
        }
    }

    public int updateInfo(OCSDownloadInfo info) {
        synchronized (lock) {
            // Unlike insert, this uses the info's own toContentValues rather than the private
            // mapping below, so which columns change depends on that method.
            return getWritableDatabase().update(TABLE_NAME, info.toContentValues(),
                    DownloadColumns.ID + "=?", new String[]{ArgFormatter.formatLong(info.getId())});
        }
    }

    public OCSDownloadInfo queryById(long id) {
        synchronized (lock) {
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS,
                    DownloadColumns.ID + "=?", new String[]{ArgFormatter.formatLong(id)}, null, null, null);
            // Yields null both when no row matches and when the cursor is null.
            return toInfo(cursor);
        }
    }

    // 通过条件删除信息
    public int deleteByFilter(DbQuery query) {
        // A null filter returns 0 without touching the database.
        if (query == null) {
            return 0;
        }

        synchronized (lock) {
            return getWritableDatabase().delete(TABLE_NAME, query.getSelection(), query.getSelectionArgs());
        }
    }

    public int updateAll(ContentValues... values) {
        if (values == null || values.length <= 0) {
            return 0;
        }
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            int affect = 0;
            try {
                // Each ContentValues is matched by its own ID entry, and the counts are summed
                // across the batch; for example, three values that each match one row give 3.
                for (ContentValues value : values) {
                    affect += db.update(TABLE_NAME, value, DownloadColumns.ID + "=?",
                            new String[]{ArgFormatter.formatLong(value.getAsLong(DownloadColumns.ID))});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return affect;
        }
    }

    // 通过 ID 批量删除信息
    public int deleteByIds(long... ids) {
        if (ids == null || ids.length <= 0) {
            return 0;
        }
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            int affect = 0;
            try {
                for (long id : ids) {
                    // An id with no row adds 0 to the count, so the result can be lower than
                    // ids.length.
                    affect += db.delete(TABLE_NAME, DownloadColumns.ID + "=?", new String[]{ArgFormatter.formatLong(id)});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return affect;
        }
    }

    public int updateInfos(OCSDownloadInfo... infos) {
        if (infos == null || infos.length <= 0) {
            return 0;
        }
        synchronized (lock) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            int affect = 0;
            try {
                for (OCSDownloadInfo info : infos) {
                    // Makes the same per-row update as updateInfo, but batched in one transaction.
                    affect += db.update(TABLE_NAME, info.toContentValues(), DownloadColumns.ID + "=?",
                            new String[]{ArgFormatter.formatLong(info.getId())});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return affect;
        }
    }

    // 通过条件查询数据信息
    public OCSDownloadInfo[] queryByFilter(DbQuery filter) {
        // Unlike queryAll, a null filter returns null rather than all rows.
        if (filter == null) {
            return null;
        }

        synchronized (lock) {
            // Grouping, having and ordering all come from the filter, so the result order is
            // whatever the filter specifies.
            Cursor cursor = getReadableDatabase().query(TABLE_NAME, DownloadColumns.ALL_COLUMNS, filter.getSelection(),
                    filter.getSelectionArgs(), filter.getGroupBy(), filter.getHaving(), filter.getOrderBy());
            return toInfoArray(cursor);
        }
    }

    private OCSDownloadInfo[] toInfoArray(Cursor cursor) {
        if (cursor != null) {
            cursor.moveToFirst();
            // A zero count stops the loop before it reads any row, so an empty result gives a
            // zero-length array rather than null.
            int count = cursor.getCount();

            OCSDownloadInfo[] infos = new OCSDownloadInfo[count];
            int index = 0;

            while (count > 0 && !cursor.isAfterLast()) {
                infos[index] = new OCSDownloadInfo(cursor);
                cursor.moveToNext();
                ++index;
            }

            // The cursor is closed here, so callers receive plain objects and hold no open cursor.
            cursor.close();
            return infos;
        }

        return null;
    }

    private OCSDownloadInfo toInfo(Cursor cursor) {
        if (cursor != null) {
            OCSDownloadInfo info = null;
            // Only the first row is read, even if several rows match.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                info = new OCSDownloadInfo(cursor);
            }
            cursor.close();
            return info;
        }

        return null;
    }

    private ContentValues toContentValues(OCSDownloadInfo info) {
        // Used only for inserts. The id is left for the table to assign, and file_size,
        // downloaded_size, error_code and prompted are left out, so they take their table default
        // of 0.
        ContentValues values = new ContentValues();
        values.put(DownloadColumns.DOWNLOAD_ID, info.getDownloadId());
        values.put(DownloadColumns.USER_ID, info.getUserId());
        values.put(DownloadColumns.CLASS_ID, info.getClassId());
        // class_name and lesson_name are NOT NULL in the schema, so a null name is stored as an
        // empty string instead of making the insert fail.
        values.put(DownloadColumns.CLASS_NAME, info.getClassName() == null ? "" : info.getClassName());
        values.put(DownloadColumns.CLASS_KEY, info.getClassKey());
        values.put(DownloadColumns.LESSON_ID, info.getLessonId());
        values.put(DownloadColumns.LESSON_NAME, info.getLessonName() != null ? info.getLessonName() : "");
        values.put(DownloadColumns.LESSON_INDEX, info.getLessonIndex());
        values.put(DownloadColumns.LESSON_VERSION, info.getLessonVersion());
        values.put(DownloadColumns.ISLOCK, info.getIsLock());
        values.put(DownloadColumns.DOWNLOAD_URL, info.getDownloadUrl());
        values.put(DownloadColumns.FILE_PATH, info.getFilePath());
        values.put(DownloadColumns.DOWNLOAD_STATUS, info.getStatus());
        final long now = System.currentTimeMillis();
        // Both timestamps get the same insert-time value, so a new row has add_time equal to
        // modify_time.
        values.put(DownloadColumns.ADD_TIME, now);
        values.put(DownloadColumns.MODIFY_TIME, now);
        values.put(DownloadColumns.HTTP_STATUS, info.getHttpCode());
        values.put(DownloadColumns.USER_SIGN, info.getUserSign());
        values.put(DownloadColumns.TENANT_ID, info.getTenantId());
        values.put(DownloadColumns.EXTRA, info.getExtra());
        // Stored as 1 or 0 because the column is INTEGER.
        values.put(DownloadColumns.IS_SLICE_DOWNLOAD, info.isSliceDownload() ? 1 : 0);
        return values;
    }

    private void createTable(SQLiteDatabase db) {
        try {
            // Drops any existing table first, so calling this on a populated database discards its
            // rows.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            db.execSQL("CREATE TABLE " + TABLE_NAME + "("
                    + DownloadColumns.ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + DownloadColumns.DOWNLOAD_ID + " INTEGER, "
                    + DownloadColumns.USER_ID + " VARCHAR NOT NULL, "
                    + DownloadColumns.CLASS_ID + " INTEGER, "
                    + DownloadColumns.CLASS_NAME + " VARCHAR NOT NULL, "
                    + DownloadColumns.CLASS_KEY + " VARCHAR, "
                    + DownloadColumns.LESSON_ID + " INTEGER, "
                    + DownloadColumns.LESSON_NAME + " VARCHAR NOT NULL, "
                    + DownloadColumns.LESSON_VERSION + " INTEGER, "
                    + DownloadColumns.LESSON_INDEX + " INTEGER, "
                    + DownloadColumns.ISLOCK + " INTEGER, "
                    + DownloadColumns.DOWNLOAD_URL + " VARCHAR, "
                    + DownloadColumns.DOWNLOAD_STATUS + " INTEGER DEFAULT 0, "
                    + DownloadColumns.FILE_SIZE + " INTEGER DEFAULT 0, "
                    + DownloadColumns.DOWNLOADED_SIZE + " INTEGER DEFAULT 0, "
                    + DownloadColumns.FILE_PATH + " TEXT, "
                    + DownloadColumns.ERROR_CODE + " INTEGER DEFAULT 0, "
                    + DownloadColumns.ADD_TIME + " INTEGER DEFAULT 0, "
                    + DownloadColumns.MODIFY_TIME + " INTEGER DEFAULT 0, "
                    + DownloadColumns.PROMPTED + " INTEGER DEFAULT 0, "
                    + DownloadColumns.HTTP_STATUS + " INTEGER DEFAULT 0, "
                    + DownloadColumns.USER_SIGN + " TEXT, "
                    + DownloadColumns.TENANT_ID + " VARCHAR, "
                    + DownloadColumns.EXTRA + " TEXT, "
                    + DownloadColumns.IS_SLICE_DOWNLOAD + " INTEGER);");
        } catch (SQLException e) {
            // A failing statement is printed and swallowed, so onCreate still returns normally.
            e.printStackTrace();
        }
    }
}
