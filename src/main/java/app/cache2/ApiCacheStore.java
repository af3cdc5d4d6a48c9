/*
 * Caches API response bodies as files in an "ApiCache" directory and records each file in an
 * "ApiCache" table with its url, key, last-modified time and expiry time, all in seconds.
 * saveCache hashes the url plus params into a key, writes the body to a file named by that key,
 * upserts the row and then schedules a background trim. getCache computes the same key and returns
 * the file text only if a matching row has not yet expired. The table handle is a static field
 * reassigned by every constructor, so all instances and getDatabase share the latest one.
 */
package app.cache2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import app.storage.StorageUtils;
import app.task.TaskScheduler2;
import app.util.FileUtils;
import app.sdk.common.util.HashUtils;
import app.util.Logger;
import app.core.SdkConfig;
import i.l.l.a.file.FileCleaner;
import net.jalvovia.request.AccountRequest;
import app.sdk.net.request.result.CacheStore;

import java.io.File;

public class ApiCacheStore implements CacheStore {

    private static final String TAG = "ApiCacheImpl";
    /**
     * Size threshold the trim task checks, 524,288,000 bytes; the product is computed in int
     * arithmetic and still fits.
     */
    private static final long MAX_CACHE_SIZE = 500 * 1024 * 1024;
    private static final long DEFAULT_EXPIRE_SECONDS = 1471228928L;
    /**
     * Static, so a new ApiCacheStore replaces the handle seen by earlier instances and by
     * getDatabase.
     */
    private static i.l.l.a.cache.CacheStore database;

    public ApiCacheStore() {
        super();
        database = new i.l.l.a.cache.CacheStore();
    }

    @Override
    public long getCacheSize() {
        // Sums the whole cache directory, so files without a table row also count; an empty path
        // yields 0.
        long size = 0;
        String path = getCachePath();
        if (!TextUtils.isEmpty(path)) {
            size += FileUtils.calculateSize(new File(path));
        }

        return size;
    }

    private void trimExpiredAsync() {
        TaskScheduler2.executeRunnable(new Runnable() {
            @Override
            public void run() {
                // Trimming only happens once the directory reaches MAX_CACHE_SIZE; below that the
                // task returns without deleting anything.
                if (getCacheSize() < MAX_CACHE_SIZE) return;

                // Files are aged in milliseconds here, but rows below are compared in seconds
                // against lastmodify, removing rows older than now minus DEFAULT_EXPIRE_SECONDS.
                FileCleaner.deleteExpiredFiles(new File(getCachePath()), DEFAULT_EXPIRE_SECONDS * 1000);
                long current = System.currentTimeMillis() / 1000;
                long shouldExpired = current - DEFAULT_EXPIRE_SECONDS;
                getDatabase().delete("ApiCache", "lastmodify < ? ",
                        new String[]{String.valueOf(shouldExpired)});
            }
        });
    }

    @Override
    public String getCache(AccountRequest request) {
        // The key must be built exactly as in saveCache, from url plus params, or lookups will not
        // find the stored file.
        return loadCachedFile(request.getUrl(), HashUtils.DEFAULT.hash(request.getUrl() + request.getParams().toString()));
    }

    public void upsertRecord(String url, String fileName, long expire, String json) {

        String where = "url = ? AND filepath = ?";
        String[] whereArgs = new String[] { url, fileName };
        // The lookup only decides between insert and update; a null cursor returns without writing
        // any row.
        Cursor cursor = database.query("ApiCache", null, where, whereArgs, null);
        if (cursor == null) return;
        boolean insert = cursor.getCount() <= 0;
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("filepath", fileName);
        // Example: at 1000 seconds with expire 60, lastmodify is 1000 and expires is 1060.
        long current = System.currentTimeMillis() / 1000;
        values.put("lastmodify", current);
        current += expire;
        values.put("expires", current);
        // Stores the character count of the body, not its byte length.
        values.put("contentlength", json.length());

        if (insert) {
            database.insert("ApiCache", values);
        } else {
            database.update("ApiCache", values, where, whereArgs);
        }

    }

    public static i.l.l.a.cache.CacheStore getDatabase() {
        return database;
    }

    @Override
    public void clearCache() {
        database.delete("ApiCache", null, null);
        String dir = getCachePath();
        FileUtils.clearDirectory(dir);
    }

    @Override
    public void saveCache(AccountRequest request, String json) {
        // A null request is ignored, so nothing is written.
        if (request == null) return;
        String url = request.getUrl();
        String key = HashUtils.DEFAULT.hash(request.getUrl() + request.getParams().toString());
        long expire = DEFAULT_EXPIRE_SECONDS;
        storeResponse(url, key, expire, json);
    }

    private void storeResponse(String url, String key, long expire, String json) {
        try {
            String cachePath = getCachePath();
            if (TextUtils.isEmpty(cachePath)) {
                Logger.d(TAG, "cachePath is null unexcept !!! ");
                return;
            }

            String filePath = new StringBuilder(cachePath)
                    .append(File.separator)
                    .append(key).toString();
            FileUtils.writeText(filePath, json);
            // The row is written only after writeText returns, so a failed file write leaves no
            // row; any exception is logged and swallowed.
            upsertRecord(url, key, expire, json);
            trimExpiredAsync();
        } catch (Exception e) {
            Logger.d(TAG, "write cache failed ...");
        }
    }

    private String loadCachedFile(String url, String filePath) {

        // Expiry is strict: a row whose expires equals the current second is treated as missing.
        String where = "url = ? AND filepath = ? AND expires > ? ";
        long current = System.currentTimeMillis() / 1000; // 当前时间 秒
        Cursor cursor = database.query("ApiCache", null,
                where, new String[]{url, filePath, String.valueOf(current)}, null);
        if (cursor == null) return null;

        String fileContent = null;
        if (cursor.getCount() > 0) {
            try {
                StringBuilder sb = new StringBuilder(getCachePath()).append(File.separator).
                        append(filePath);
                StringBuilder stringBuilder = FileUtils.readText(sb.toString(), "UTF-8");
                fileContent = (stringBuilder == null ? null : stringBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return fileContent;
    }

    @Override
    public String getCachePath() {
        // Depends on SdkConfig holding a context; every cache operation resolves its directory
        // through here.
        return StorageUtils.resolvePath(SdkConfig.getInstance().getContext()) + File.separator + "ApiCache";
    }
}
