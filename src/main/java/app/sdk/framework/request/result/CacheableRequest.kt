package app.sdk.framework.request.result

import net.jalvovia.request.AccountRequest

/**
 * An account request whose answer may come from the API cache: its cachePolicy tells
 * HttpRequestImpl whether to read the cache, call the network, or both (cache first).
 */
abstract class CacheableRequest(url: String, path: String) : AccountRequest(url, path) {

    enum class CachePolicy {
        /** Only the network; nothing is read from the cache. */
        NET_ONLY,

        /** Only the cache; no request is sent. */
        CACHE_ONLY,

        /** The cached answer first, then the network's. */
        CACHE_THEN_NET
    }

    var cachePolicy: CachePolicy = CachePolicy.NET_ONLY
}
