/*
 * Caches objects in the Room cache table as Java-serialized bytes and drops them seven days after
 * their stored timestamp. put serializes the value and upserts it, get reads the row, deletes it
 * if stale and deserializes the rest, and remove deletes by key. Each call reaches the database
 * synchronously through CacheDatabase.get().
 */
package app.cache

import com.mitalia.classx.network.cache.CacheDatabase

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * app.cache
 * <p>
 * 可序列化Bean的本地缓存实现 默认缓存时间为7天
 */
object ObjectCache {
    val instance: ObjectCache get() = this

    fun <T> get(key: String): T? {
        val cache = CacheDatabase.get().cacheDao().findByKey(key) ?: return null
        val data = cache.data ?: return null
        // A stale row is deleted on read, so a later get for the same key finds nothing.
        if (isExpired(cache.expiredTime)) {
            remove(key)
            return null
        }
        // The cast is unchecked because of erasure, so a value of another type fails only when the
        // caller uses it.
        return deserialize(data) as T?
    }

    /**
     * expiredTime is kept as the start of the seven-day window, not as an end time; a row with the
     * same key is replaced.
     */
    fun <T> put(key: String, body: T, expiredTime: Long) {
        val cache = CacheEntry()
        cache.key = key
        cache.expiredTime = expiredTime
        cache.data = serialize(body)
        CacheDatabase.get().cacheDao().insert(cache)
    }

    /**
     * Room deletes by primary key, so a blank entry carrying only the key is enough.
     */
    fun remove(key: String) {
        val cache = CacheEntry()
        cache.key = key
        CacheDatabase.get().cacheDao().delete(cache)
    }

    /**
     * Worked case: if time is eight days ago, the difference exceeds EXPIRE_MS and the entry is
     * expired; exactly seven days is not, because the test is strict.
     */
    private fun isExpired(time: Long): Boolean {
        return System.currentTimeMillis() - time > EXPIRE_MS
    }

    private fun <T> serialize(body: T): ByteArray {
        var byteArrayOutputStream: ByteArrayOutputStream? = null
        var objectOutputStream: ObjectOutputStream? = null
        try {
            byteArrayOutputStream = ByteArrayOutputStream()
            objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
            objectOutputStream.writeObject(body)
            objectOutputStream.flush()
            return byteArrayOutputStream.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            byteArrayOutputStream?.close()
            objectOutputStream?.close()
        }
        // When serialization fails, an empty array is stored, and a later get then gets null from
        // deserialize.
        return ByteArray(0)
    }

    private fun deserialize(data: ByteArray): Any? {
        var byteArrayInputStream: ByteArrayInputStream? = null
        var objectInputStream: ObjectInputStream? = null
        try {
            byteArrayInputStream = ByteArrayInputStream(data)
            objectInputStream = ObjectInputStream(byteArrayInputStream)
            return objectInputStream.readObject()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            byteArrayInputStream?.close()
            objectInputStream?.close()
        }
        // Unreadable or incompatible bytes give null rather than an exception.
        return null
    }

    /**
     * 604,800,000 fits in an Int and widens to Long in the comparison.
     */
    private const val EXPIRE_MS = 1000 * 60 * 60 * 24 * 7
}
