package app.util;

import android.util.Log;

/**
 * The app's log facade: every level goes to android.util.Log under a tag. Calls with one argument
 * log under the default tag; calls with two take the tag first.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "ClassX";

    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static void write(int priority, String tag, Object msg) {
        if (!enabled) {
            return;
        }
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
    }

    public static void d(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void d(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void i(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void info(String tag, Object msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(Object msg) {
        write(Log.INFO, DEFAULT_TAG, msg);
    }

    public static void logDetail(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void logEnd() {
        write(Log.DEBUG, DEFAULT_TAG, "end");
    }

    public static void logFinish() {
        write(Log.DEBUG, DEFAULT_TAG, "finish");
    }

    public static void w(Object msg) {
        write(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void w(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(Object msg) {
        write(Log.WARN, DEFAULT_TAG, msg);
    }

    public static void warn(String tag, Object msg) {
        write(Log.WARN, tag, msg);
    }

    public static void e(Object msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void error(Object msg) {
        write(Log.ERROR, DEFAULT_TAG, msg);
    }

    public static void error(String tag, Object msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void log(Object msg) {
        write(Log.DEBUG, DEFAULT_TAG, msg);
    }

    public static void log(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logTagged(String tag, Object msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void print(Object msg) {
        write(Log.VERBOSE, DEFAULT_TAG, msg);
    }

    public static void print(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void printWithTag(String tag, Object msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void trace(Object msg) {
        write(Log.VERBOSE, DEFAULT_TAG, msg);
    }
}
