// Stand-in for the courseware DRM library's licence files (in-house, native, served by no
// registry). No licence (trunk) file is held on this machine, so every offline lesson check
// answers NO_LICENCE, as the library does for a user without one.
package com.quavivik.trunk;

import android.content.Context;

public final class TrunkFileUtils {
    /** No licence file for the user. */
    public static final int NO_LICENCE = -2;

    private TrunkFileUtils() {
    }

    /** The user's licence file content, or null when the user has none. */
    public static String getTrunkFile(String userId) {
        return null;
    }

    /** 0 when the user may open the lesson offline, else an error code. */
    public static int checkPermission(Context context, long lessonId, String userId, String userSign) {
        String trunk = getTrunkFile(userId);
        return trunk == null ? NO_LICENCE : 0;
    }
}
