// Stand-in for the courseware DRM library's file codec (in-house, native, served by no registry).
// No licence file is held here, so nothing can be checked or decoded: both calls answer
// TrunkFileUtils.NO_LICENCE.
package com.quavivik.trunk;

import android.content.Context;

public final class HJFile {
    private static final HJFile INSTANCE = new HJFile();

    private HJFile() {
    }

    public static HJFile getInstance() {
        return INSTANCE;
    }

    /** 0 when the licence covers the lesson, else an error code. */
    public int validateLessonId(String trunk, int userId, int lessonId) {
        return TrunkFileUtils.NO_LICENCE;
    }

    /** Decodes the lesson index file into outPath; 0 on success, else an error code. */
    public int decode(Context context, String lessonId, String userId, String userSign, String inPath,
                      String outPath, String trunk, boolean checkIndex) {
        return TrunkFileUtils.NO_LICENCE;
    }
}
