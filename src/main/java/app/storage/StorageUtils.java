package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's directories. Files live on the app's external files directory when it is mounted,
 * else in its internal files directory; caches likewise.
 */
public final class StorageUtils {

    private static final String DOWNLOAD_DIR = "download";

    private StorageUtils() {
    }

    /** The app's storage root (external files dir when mounted), made if absent. */
    public static String getStorageDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getStorageDir(Context context) {
        return getStorageDirectory(context);
    }

    public static String resolvePath(Context context) {
        return getStorageDirectory(context);
    }

    /** The default directory of offline downloads, made if absent. */
    public static String getDefaultDownloadDir(Context context) {
        File dir = new File(getStorageDirectory(context), DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getDefaultDir(Context context) {
        return getDefaultDownloadDir(context);
    }

    /** The app's cache directory (external when mounted). */
    public static String getCachePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCacheDirPath(Context context) {
        return getCachePath(context);
    }
}
