package app.download.slice;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The download stack's debug switch: its log broadcasts ("com.quavivik.ocs.download.log") are
 * sent only from a debuggable build.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static boolean isDebugEnabled(Context context) {
        return context != null
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
