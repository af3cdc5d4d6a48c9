package app.lib.common.storage;

import android.os.Environment;

import java.io.File;

/** Space on the shared storage and on the volume of a path. */
public final class StorageUtils2 {

    /** Below this many free bytes a volume counts as low / insufficient. */
    public static final long LOW_SPACE_BYTES = 50L * 1024 * 1024;

    private StorageUtils2() {
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageAvailable() {
        return isSdCardMounted();
    }

    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static File existing(String path) {
        File file = path == null ? null : new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file;
    }

    /** Free bytes on the volume of path; 0 when it cannot be read. */
    public static long getAvailableSpace(String path) {
        File file = existing(path);
        if (file == null) {
            return 0L;
        }
        return file.getUsableSpace();
    }

    public static long getAvailableBytes(String path) {
        return getAvailableSpace(path);
    }

    /** Size in bytes of the volume of path; 0 when it cannot be read. */
    public static long getTotalSpace(String path) {
        File file = existing(path);
        if (file == null) {
            return 0L;
        }
        return file.getTotalSpace();
    }

    public static long getTotalBytes(String path) {
        return getTotalSpace(path);
    }

    /** Free bytes on the shared storage. */
    public static long getFreeSpace() {
        return getAvailableSpace(getStoragePath());
    }

    public static boolean isSpaceLow(String path) {
        return getAvailableSpace(path) < LOW_SPACE_BYTES;
    }

    public static boolean isSpaceInsufficient(String path) {
        return isSpaceLow(path);
    }
}
