/*
 * Stores analytics log records in one SQLite table, with encrypted content, and tracks whether
 * each record has been uploaded. A lazily created singleton wraps SQLiteOpenHelper. insertLog
 * turns a BiJournalData into JSON through EventRequestFactory and Gson, encrypts it with AesCipher
 * and saves it as NO_UPLOAD. The query methods read pending rows newest first and hand the cursor
 * to LogRecord.getArrayFromCursor, which decrypts the content. updateStatus, updateStatusBatch and
 * deleteUploaded then mark rows and remove UPLOADED ones. One ReentrantReadWriteLock is shared by
 * every method, so queries can run together while inserts, updates and deletes run alone.
 */
package bi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavivik.restvolley.GsonUtils;

import bi.api.model.BiJournalData;
import bi.device.DeviceInfo;
import app.journal2.CryptoUtils;
import app.upload.BiLogger;
import app.upload.EventRequestFactory;
import app.util.ArgFormatter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EventDbHelper extends SQLiteOpenHelper
{
    public static final String APP_KEY = "app_key";
    
    /**
     * Passed to SQLiteOpenHelper as the database name, so it names the database file rather than
     * holding an app key.
     */
    private static String APP_KEY_PREF = "database_analytics_appKey";
    
    public static final String COLUMN_ID = "_id";
    
    public static final String COLUMN_CONTENT = "content";
    
    public static final String COLUMN_ACTION_TYPE = "action_type";
    
    public static final String COLUMN_LAST_MODIFIED = "_lastModified";
    
    public static final String COLUMN_CREATE_TIME = "_create_time";
    
    public static final String COLUMN_STATUS = "status";
    
    /**
     * The app_key column is left out, so rows read through these columns carry no app key.
     */
    private static final String[] ALL_COLUMNS = { COLUMN_ID, COLUMN_STATUS, COLUMN_ACTION_TYPE, COLUMN_CONTENT,
            COLUMN_CREATE_TIME, COLUMN_LAST_MODIFIED };
    
    private static final String TABLE_NAME = "table_analytics";
    /**
     * onUpgrade handles moving to this version from 1 or 2; a version change not listed there
     * alters nothing.
     */
    private static final int DB_VERSION = 3;
    private static final int INVALID_ID = -1;
    
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile EventDbHelper INSTANCE;
    /**
     * Used for process-name lookups and for building log content. It comes from whichever context
     * the first getInstance call passed.
     */
    private Context appContext;
    
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    
    private Lock readLock = rwLock.readLock();
    
    private Lock writeLock = rwLock.writeLock();
    
    /**
     * Maps a row id to the status value whose update reported -1. A later failure for the same id
     * replaces the stored value.
     */
    private ConcurrentHashMap<Long, Long> failedStatusMap = new ConcurrentHashMap<>();
    
    /**
     * Checks once without the lock and again inside it, so only one instance is built. Contexts
     * passed after the first call are ignored.
     */
    public static EventDbHelper getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            synchronized(EventDbHelper.class)
            {
                if (INSTANCE == null)
                {
                    INSTANCE = new EventDbHelper(context);
                }
            }
        }
        return INSTANCE;
    }
    
    private EventDbHelper(Context context)
    {
        this(context, APP_KEY_PREF);
    }
    
    private EventDbHelper(Context context, String appKey)
    {
        super(context, appKey, null, DB_VERSION);
        appContext = context;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        BiLogger.logError("db onCreate.");
        // Dropping first means onCreate always ends with a fresh, empty table. _lastModified
        // defaults to 0 when an insert leaves it out.
        db.execSQL("DROP TABLE IF EXISTS table_analytics;");
        db.execSQL("CREATE TABLE table_analytics(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "action_type INTEGER, content TEXT, status INTEGER, _create_time TEXT, "
                + "app_key TEXT, _lastModified INTEGER DEFAULT 0);");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        BiLogger.logError("db onUpgrade: old->" + oldVersion + ", new->" + newVersion);
        // Each branch matches one exact old/new pair, because onUpgrade is called once with the
        // final target version. A 1→3 upgrade therefore runs its own branch and does not chain 1→2
        // and then 2→3.
        if (oldVersion == 1 && newVersion == 2)
        {
            try
            {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_STATUS + " INTEGER DEFAULT 0");
                // The current time in millis is concatenated in as a literal default, so existing
                // rows get the upgrade moment as their create time.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_CREATE_TIME + " TEXT DEFAULT "
                        + System.currentTimeMillis());
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        
        if (oldVersion == 1 && newVersion == 3)
        {
            try
            {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_STATUS + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_CREATE_TIME + " TEXT DEFAULT "
                        + System.currentTimeMillis());
                
                // sqlEscapeString quotes the process name, so quotes inside it cannot break the
                // SQL. Existing rows get the current process name as their app key.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + APP_KEY + " TEXT DEFAULT "
                        + DatabaseUtils.sqlEscapeString(DeviceInfo.getProcessName(appContext)));
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        
        if (oldVersion == 2 && newVersion == 3)
        {
            try
            {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + APP_KEY + " TEXT DEFAULT "
                        + DatabaseUtils.sqlEscapeString(DeviceInfo.getProcessName(appContext)));
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A null status returns -1 without touching the database. Otherwise the row is set to the
     * status with the modification time set to now, and the number of rows changed is returned,
     * which is 0 when no row has that id.
     */
    public int updateStatus(long id, LogRecord.UploadStatus status)
    {
        if (status != null)
        {
            try
            {
                // Writers hold the write lock, so no query reads a row while it is being changed.
                writeLock.lock();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, status.getValue());
                values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
                int count = db.update(TABLE_NAME, values, COLUMN_ID + "=?", new String[] { ArgFormatter.formatLong(id) });
                
                if (count == -1)
                {
                    BiLogger.logWarning("update status error");
                    if (failedStatusMap != null)
                    {
                        failedStatusMap.put(id, (long)status.getValue());
                    }
                }
                return count;
            }
            finally
            {
                writeLock.unlock();
            }
        }
        
        return -1;
    }
    
    /**
     * @param ids 更新多条日志状态
     */
    public int updateStatusBatch(LogRecord.UploadStatus status, long... ids)
    {
        if (ids != null && ids.length > 0 && status != null)
        {
            try
            {
                writeLock.lock();
                SQLiteDatabase db = getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, status.getValue());
                values.put(COLUMN_LAST_MODIFIED, System.currentTimeMillis());
                
                int length = ids.length;
                String[] args = new String[length];
                StringBuilder sb = new StringBuilder();
                sb.append(COLUMN_ID).append(" in(");
                for (int i = 0; i < length; i++)
                {
                    // Builds one placeholder per id and closes the list after the last one. For
                    // ids {5, 9} the clause becomes "_id in(?,?)" and each id is formatted into
                    // args.
                    sb.append(i == length - 1 ? "?)" : "?,");
                    args[i] = ArgFormatter.formatLong(ids[i]);
                }
                int count = db.update(TABLE_NAME, values, sb.toString(), args);
                
                if (count == -1)
                {
                    BiLogger.logWarning("update status error");
                    // Each id in the batch gets the same status recorded, because the single
                    // statement gives no result for each row.
                    for (long id : ids)
                    {
                        if (failedStatusMap != null)
                        {
                            failedStatusMap.put(id, (long)status.getValue());
                        }
                    }
                }
                return count;
            }
            finally
            {
                writeLock.unlock();
            }
        }
        
        return -1;
    }
    
    /**
     * A null log or null log type returns -1. Otherwise the new row id is returned from insert.
     * The create time and modification time share one timestamp, so a new row shows the two equal.
     */
    public long insertLog(BiJournalData biLog)
    {
        if (biLog != null && biLog.getLogType() != null)
        {
            try
            {
                writeLock.lock();
                SQLiteDatabase db = getWritableDatabase();
                long time = System.currentTimeMillis();
                String appKey = biLog.getAppKey();
                // An empty app key falls back to the process name, so the app_key filter in
                // queryPendingLogsByAppKey can still match the row.
                if (TextUtils.isEmpty(appKey))
                {
                    appKey = DeviceInfo.getProcessName(appContext);
                }
                String content = GsonUtils.optToJsonString(EventRequestFactory.buildLogByType(appContext, biLog));
                BiLogger.logError("insert content: " + content);
                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, LogRecord.UploadStatus.NO_UPLOAD.getValue());
                values.put(COLUMN_CREATE_TIME, time);
                values.put(COLUMN_LAST_MODIFIED, time);
                values.put(APP_KEY, appKey);
                values.put(COLUMN_ACTION_TYPE, biLog.getLogType().getValue());
                // The content is stored encrypted. LogRecord.getArrayFromCursor decrypts it with
                // the matching AesCipher call.
                values.put(COLUMN_CONTENT, CryptoUtils.AesCipher.encrypt(content));
                
                return db.insert(TABLE_NAME, null, values);
            }
            finally
            {
                writeLock.unlock();
            }
        }
        
        return -1;
    }
    
    /**
     * Removes every UPLOADED row, whatever its app key. NO_UPLOAD rows are kept.
     */
    public void deleteUploaded()
    {
        try
        {
            writeLock.lock();
            int count = getWritableDatabase().delete(
                    TABLE_NAME,
                    COLUMN_STATUS + "=?",
                    new String[] { ArgFormatter.formatInt(LogRecord.UploadStatus.UPLOADED
                            .getValue()) });
            if (count == -1)
            {
                BiLogger.logWarning("delete uploaded error");
            }
        }
        finally
        {
            writeLock.unlock();
        }
    }
    
    /**
     * Returns up to count NO_UPLOAD rows ordered by _id descending, so the most recently inserted
     * rows come first. With count 50 and 80 pending rows, the 50 newest are returned. The cursor
     * is closed inside getArrayFromCursor.
     */
    public CopyOnWriteArrayList<LogRecord> queryPendingLogs(int count)
    {
        try
        {
            readLock.lock();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, COLUMN_STATUS + "=?", new String[] { String.valueOf(LogRecord.UploadStatus.NO_UPLOAD
                    .getValue()) }, null, null, COLUMN_ID + " DESC", ArgFormatter.formatInt(count));
            return LogRecord.getArrayFromCursor(cursor);
        }
        finally
        {
            readLock.unlock();
        }
    }
    
    /**
     * The same query, limited to rows whose app_key equals appKey. Rows with a null app_key never
     * match an equality test.
     */
    public CopyOnWriteArrayList<LogRecord> queryPendingLogsByAppKey(String appKey, int count)
    {
        try
        {
            readLock.lock();
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, ALL_COLUMNS, COLUMN_STATUS + "=? AND " + APP_KEY + "=?", new String[] {
                    String.valueOf(LogRecord.UploadStatus.NO_UPLOAD.getValue()), appKey }, null, null,
                    COLUMN_ID + " DESC", ArgFormatter.formatInt(count));
            return LogRecord.getArrayFromCursor(cursor);
        }
        finally
        {
            readLock.unlock();
        }
    }
    
    /**
     * Counts every row, whether or not it has been uploaded.
     */
    public long countEntries()
    {
        try
        {
            readLock.lock();
            SQLiteDatabase db = getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        }
        finally
        {
            readLock.unlock();
        }
    }
}
