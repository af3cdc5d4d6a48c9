package app.sdk.net.request.result;

import net.jalvovia.request.AccountRequest;

/** A file cache of API answers, keyed by request (url and parameters). */
public interface CacheStore {

    /** Bytes the cache takes on disk. */
    long getCacheSize();

    /** The cached answer to request, or null when none is kept or it has expired. */
    String getCache(AccountRequest request);

    void clearCache();

    void saveCache(AccountRequest request, String json);

    /** The directory that holds the cached answers. */
    String getCachePath();
}
