package com.mitalia.classx.network.cache

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.cache.CacheEntry
import app.context.AppHolder

/**
 * 接口结果的本地缓存库, 一张 cache 表 (CacheEntry)
 */
class CacheDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    private val dao = CacheDao(this)

    fun cacheDao(): CacheDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS cache (`key` TEXT NOT NULL PRIMARY KEY, expiredTime INTEGER NOT NULL, data BLOB)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS cache")
        onCreate(db)
    }

    class CacheDao internal constructor(private val helper: SQLiteOpenHelper) {
        fun findByKey(key: String): CacheEntry? {
            helper.readableDatabase.query(
                "cache", arrayOf("`key`", "expiredTime", "data"), "`key` = ?", arrayOf(key),
                null, null, null
            ).use { cursor ->
                if (!cursor.moveToFirst()) return null
                val entry = CacheEntry()
                entry.key = cursor.getString(0)
                entry.expiredTime = cursor.getLong(1)
                entry.data = cursor.getBlob(2)
                return entry
            }
        }

        fun insert(entry: CacheEntry) {
            val values = ContentValues()
            values.put("`key`", entry.key)
            values.put("expiredTime", entry.expiredTime)
            values.put("data", entry.data)
            helper.writableDatabase.insertWithOnConflict("cache", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }

        fun delete(entry: CacheEntry) {
            helper.writableDatabase.delete("cache", "`key` = ?", arrayOf(entry.key))
        }
    }

    companion object {
        private const val DB_NAME = "classx_cache.db"
        private const val DB_VERSION = 1

        @Volatile
        private var instance: CacheDatabase? = null

        @JvmStatic
        fun get(): CacheDatabase {
            return instance ?: synchronized(this) {
                instance ?: CacheDatabase(
                    AppHolder.getApplication() ?: throw IllegalStateException("AppHolder has no application")
                ).also { instance = it }
            }
        }
    }
}
