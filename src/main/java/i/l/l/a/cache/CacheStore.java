/*
 * Serialises table reads and writes through one lock per instance, each method returning a
 * sentinel when the table name is null: -1 for delete and update, null for query, nothing for
 * insert.
 */
package i.l.l.a.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.core.SdkConfig;

/**
 * 缓存读写操作类
 **/
public class CacheStore
{

    private CacheDbHelper dbHelper;
    /**
     * Per-instance lock, so two CacheStore objects do not exclude each other even though they
     * reach the same static database handle.
     */
    private final Object lock = new Object();

    public CacheStore()
    {
        dbHelper = new CacheDbHelper(SdkConfig.getInstance().getContext());
    }

    public int delete(String tableName, String whereClause, String[] whereArgs)
    {
        if (tableName == null)
        {
            return -1;
        }
        synchronized (lock)
        {
            return dbHelper.getWritableDb().delete(tableName, whereClause, whereArgs);
        }
    }

    public void insert(String tableName, ContentValues values)
    {
        if (tableName == null)
        {
            return;
        }
        synchronized (lock)
        {
            // CONFLICT_IGNORE makes a row that breaks a constraint, such as a repeated ID, be
            // skipped instead of raising an error.
            dbHelper.getWritableDb().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    public Cursor query(String tableName, String[] columns, String selection, String[] selectionArgs, String sortOrder)
    {
        if (tableName == null)
        {
            return null;
        }
        synchronized (lock)
        {
            // A new helper is built here, but getWritableDb hands back the static handle once one
            // exists.
            return new CacheDbHelper(SdkConfig.getInstance().getContext()).getWritableDb().query(tableName, columns, selection, selectionArgs, null, null, sortOrder);
        }
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs)
    {
        if (tableName == null)
        {
            return -1;
        }
        synchronized (lock)
        {
            return dbHelper.getWritableDb().update(tableName, values, whereClause, whereArgs);
        }
    }
}
