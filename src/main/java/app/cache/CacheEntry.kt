/*
 * Room row for the cache table: a caller-chosen string key, a timestamp and serialized bytes.
 */
package app.cache

import androidx.annotation.NonNull
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * app.cache
 * <p>
 * 本地缓存的实体
 */
@Entity(tableName = "cache")
class CacheEntry {

    @NonNull
    @PrimaryKey(autoGenerate = false)
    var key = ""

    var expiredTime: Long = 0
    var data: ByteArray? = null
}
