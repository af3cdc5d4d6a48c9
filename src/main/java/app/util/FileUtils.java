package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** File and directory helpers over java.io. */
public final class FileUtils {

    private FileUtils() {
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static long getSize(String path) {
        return path == null ? 0L : new File(path).length();
    }

    /** The directory that holds the file at path ("" for a bare name). */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }

    public static String getParentDir(String path) {
        return getParentPath(path);
    }

    public static String getDirPath(String path) {
        return getParentPath(path);
    }

    public static String getFileDir(String path) {
        return getParentPath(path);
    }

    public static String getFolderPath(String path) {
        return getParentPath(path);
    }

    /** Where a downloaded zip is unpacked: the directory that holds it. */
    public static String getUnzipDir(String zipPath) {
        return getParentPath(zipPath);
    }

    public static boolean mkdirs(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean mkdirs(String dir) {
        return dir != null && mkdirs(new File(dir));
    }

    /** Makes the directories that hold the file at path (the download tasks' store paths). */
    public static boolean createDirectory(String path) {
        return path != null && mkdirs(new File(path).getAbsoluteFile().getParentFile());
    }

    /** Creates the file (and its directories) if absent; null when it cannot be made. */
    public static File createFile(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        try {
            mkdirs(file.getParentFile());
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean delete(String path) {
        return deleteFile(path);
    }

    public static boolean deleteDir(String path) {
        return deleteFile(path);
    }

    /** Deletes what the directory holds and keeps the directory. */
    public static void clearDirectory(String dir) {
        if (dir == null) {
            return;
        }
        File[] children = new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** Bytes taken by a file, or by everything under a directory. */
    public static long calculateSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += calculateSize(child);
            }
        }
        return size;
    }

    public static long getDirSize(String dir) {
        return dir == null ? 0L : calculateSize(new File(dir));
    }

    /** Free bytes on the volume of path (its nearest existing ancestor); 0 when unknown. */
    public static long getAvailableSpace(String path) {
        File file = path == null ? null : new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            return 0L;
        }
        return file.getUsableSpace();
    }

    /** Copies src to dst; a failure throws. */
    public static void copyFile(File src, File dst) {
        mkdirs(dst.getParentFile());
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Writes text to the file at path (UTF-8), replacing it; false on failure. */
    public static boolean writeText(String path, String text) {
        File file = createFile(path);
        if (file == null) {
            return false;
        }
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            w.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static StringBuilder readText(String path, String charset) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                Charset.forName(charset)))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            return sb;
        } catch (IOException e) {
            return null;
        }
    }

    /** The file's lines; an empty list when it cannot be read. */
    public static List<String> readLines(String path, String charset) {
        List<String> lines = new ArrayList<>();
        StringBuilder text = readText(path, charset);
        if (text != null && text.length() > 0) {
            for (String line : text.toString().split("\n", -1)) {
                lines.add(line);
            }
        }
        return lines;
    }

    public static boolean writeLines(String path, List<String> lines) {
        StringBuilder sb = new StringBuilder();
        if (lines != null) {
            for (String line : lines) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return writeText(path, sb.toString());
    }
}
