package com.mitalia.classx.network.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.cache.CacheDao;
import app.cache.CacheEntry;
import app.core.SdkConfig;

/**
 * The app's response cache database (file "classx_cache.db", table "cache" of CacheEntry), with
 * the CacheDao its callers use. Written on SQLiteOpenHelper: it keeps the table and queries that
 * CacheDao's annotations declare.
 */
public final class CacheDatabase extends SQLiteOpenHelper {

    static final String DB_NAME = "classx_cache.db";
    private static final int DB_VERSION = 1;

    private static volatile CacheDatabase instance;

    private final CacheDao dao = new Dao();

    private CacheDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /** The database of the application that SdkConfig holds. */
    public static CacheDatabase get() {
        if (instance == null) {
            synchronized (CacheDatabase.class) {
                if (instance == null) {
                    instance = new CacheDatabase(SdkConfig.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public CacheDao cacheDao() {
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`key` TEXT NOT NULL, `expiredTime` INTEGER NOT NULL, "
                + "`data` BLOB, PRIMARY KEY(`key`))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS `cache`");
        onCreate(db);
    }

    private final class Dao implements CacheDao {

        @Override
        public long insert(CacheEntry cache) {
            ContentValues values = new ContentValues();
            values.put("key", cache.getKey());
            values.put("expiredTime", cache.getExpiredTime());
            values.put("data", cache.getData());
            return getWritableDatabase().insertWithOnConflict("cache", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        @Override
        public CacheEntry findByKey(String key) {
            try (Cursor c = getReadableDatabase().rawQuery("select * from cache where `key`=?",
                    new String[]{key})) {
                if (!c.moveToFirst()) {
                    return null;
                }
                CacheEntry entry = new CacheEntry();
                entry.setKey(c.getString(c.getColumnIndexOrThrow("key")));
                entry.setExpiredTime(c.getLong(c.getColumnIndexOrThrow("expiredTime")));
                int data = c.getColumnIndexOrThrow("data");
                entry.setData(c.isNull(data) ? null : c.getBlob(data));
                return entry;
            }
        }

        @Override
        public void delete(CacheEntry cache) {
            getWritableDatabase().delete("cache", "`key`=?", new String[]{cache.getKey()});
        }
    }
}
