package app.player.trigger;

import android.content.Context;

import app.core.SdkConfig;
import app.sdk.common.util.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The player's folders: its root under the app's files (fonts and other kept files) and its cache
 * (downloaded courseware files, the page snapshot). Downloaded files are named after their url.
 */
public final class CoursewareDirs {

    private CoursewareDirs() {
    }

    private static Context context() {
        return SdkConfig.getInstance().getContext();
    }

    /** Ends with a separator. */
    public static String getRootDir() {
        File dir = new File(context().getFilesDir(), "ocs");
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static String getCacheDir() {
        File dir = new File(context().getCacheDir(), "ocs");
        dir.mkdirs();
        return dir.getPath();
    }

    /** The page snapshot is written to the cache folder, so it is read from there. */
    public static String getSnapshotDir() {
        return getCacheDir();
    }

    /** The local name of a file from a url or path. */
    public static String getFileName(String url) {
        return HashUtils.Md5Helper.md5(url);
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /** Downloads the url into the cache folder unless it is there already; returns the file's path. */
    public static String loadFile(String url) throws IOException {
        File file = new File(getCacheDir(), getFileName(url));
        if (!file.exists()) {
            download(url, file.getPath());
        }
        return file.getPath();
    }

    /** Downloads the url to the path, through a temporary file; returns the path. */
    public static String download(String url, String path) throws IOException {
        File target = new File(path);
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot write " + path);
        }
        return path;
    }
}
