package app.upload;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.core.SdkConfig;
import app.util.Logger;

/**
 * BiSdk 日志工具类。
 */
public class BiLogger {
    /**
     * Log TAG。
     */
    private static final String LOG_TAG = "HJBISDK";

    /**
     * 输出信息级日志。
     *
     * @param msg String 日志内容。
     */
    public static void logInfo(String msg) {
        // DEBUG模式才打印
        if (isDebugMode()) {
            // All levels share one gate. Before SdkConfig holds a context, nothing prints, even in
            // debuggable builds.
            Logger.info(LOG_TAG + ":" + msg);
        }
    }

    /**
     * 输出警告级日志。
     *
     * @param msg String 日志内容。
     */
    public static void logWarning(String msg) {
        // DEBUG模式才打印
        if (isDebugMode()) {
            Logger.warn(LOG_TAG + ":" + msg);
        }
    }

    /**
     * 输出错误级日志。
     *
     * @param msg String 日志内容。
     */
    public static void logError(String msg) {
        // DEBUG模式才打印
        if (isDebugMode()) {
            // Errors are suppressed in non-debuggable builds too, so this is not a channel for
            // production reporting.
            Logger.error(LOG_TAG + ":" + msg);
        }
    }

    /**
     * 是否是调试模式。
     *
     * @return boolean true：是调试模式，false 否。
     */
    private static boolean isDebugMode() {
        // 上下文
        Context context = SdkConfig.getInstance().getContext();

        // 应用是否可调试（FLAG_DEBUGGABLE）
        return context != null &&
                context.getApplicationInfo() != null &&
                ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }
}
