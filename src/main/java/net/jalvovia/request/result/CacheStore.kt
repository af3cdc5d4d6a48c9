package net.jalvovia.request.result

import net.jalvovia.request.AccountRequest

/**
 * 接口缓存
 */
interface CacheStore {
    fun clearCache()

    fun getCacheTimeMs(): Long

    fun getCachedData(): String?

    fun putCache(request: AccountRequest?, contentString: String?)

    fun readCache(request: AccountRequest?): String?
}
