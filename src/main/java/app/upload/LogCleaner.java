package app.upload;

import android.os.Environment;
import android.text.TextUtils;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 旧版SDK日志清理工具。
 */
public class LogCleaner {
    /**
     * 清除旧版本的临时日志。
     */
    public static void deleteOldVersionTempLogs() {
        // Package names whose leftover log files are removed if present. Names with no file on
        // storage are skipped.
        ArrayList<String> names = new ArrayList<>();

        names.add("com.hj.dictation");
        names.add("com.quavivik.dict");
        names.add("com.quavivik.hjclass");
        names.add("com.quavivik.cctalk");
        names.add("com.hjwordgames");
        names.add("com.quavivik.normandy");
        names.add("com.quavivik.krnews");
        names.add("com.hj.nce");
        names.add("com.hj.nsj_e");
        names.add("com.hj.usa");
        names.add("com.hj.hearing");
        names.add("com.hj.meiwen");
        names.add("com.hj.djdry1");
        names.add("com.hj.skorean");
        names.add("com.hj.kouyu700");
        names.add("com.hj.bbc");

        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        for (String name : names
                ) {
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // Every dot becomes an underscore, so "com.hj.nce" maps to <external
            // root>/BISDK_com_hj_nce.log.
            String path = root + File.separator + TAG_PREFIX + SEPARATOR + name.replace(DOT, SEPARATOR) + LOG_SUFFIX;
            File file = new File(path);
            if (!file.exists()) {
                continue;
            }
            FileUtils.deleteFile(file);
        }
        // This is logged even when no file existed. Like every BiLogger call, it prints only in
        // debuggable builds.
        BiLogger.logError("deleteOldVersionTempLogs success.");
    }

    /**
     * 标识
     */
    private static final String TAG_PREFIX = "BISDK";
    /**
     * 分隔符
     */
    private static final String SEPARATOR = "_";
    /**
     * 点号
     */
    private static final String DOT = ".";
    /**
     * 日志文件后缀。
     */
    private static final String LOG_SUFFIX = ".log";
}
