/*
 * Room access to the cache table, where an insert replaces any row with the same key and returns
 * its row id.
 */
package app.cache

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * app.cache
 * <p>
 * 本地缓存库的操作接口
 */
@Dao
interface CacheDao {

    @Insert(entity = CacheEntry::class, onConflict = OnConflictStrategy.REPLACE)
    fun insert(cache: CacheEntry): Long

    /**
     * Returns null when no row has this key.
     */
    @Query("select * from cache where `key`=:key")
    fun findByKey(key: String): CacheEntry?

    @Delete(entity = CacheEntry::class)
    fun delete(cache: CacheEntry)

}
