// Stand-in for the trunk SDK's licence helper (the company's offline-courseware licence library,
// native, served by no registry). A user's licence ("trunk file") is a text file kept by the SDK
// under the app's files folder, trunk/<userId>: one licensed lesson id per line. Playing an
// offline lesson needs a licence naming it; nothing here issues one.
package com.quavivik.trunk;

import android.content.Context;
import android.text.TextUtils;

import app.core.SdkConfig;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class TrunkFileUtils {
    /** No licence file for the user. */
    public static final int ERROR_NO_TRUNK = -1;
    /** The licence does not name the lesson. */
    public static final int ERROR_NOT_LICENSED = -3;

    private TrunkFileUtils() {
    }

    static File trunkDir(Context context) {
        return new File(context.getFilesDir(), "trunk");
    }

    /** The user's licence, or "" when the user has none. */
    public static String getTrunkFile(String userId) {
        Context context = SdkConfig.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(userId)) {
            return "";
        }
        File file = new File(trunkDir(context), userId);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (IOException e) {
            return "";
        }
    }

    /** 0 when the user's licence names the lesson, else ERROR_NO_TRUNK or ERROR_NOT_LICENSED. */
    public static int checkPermission(Context context, long lessonId, String userId, String userToken) {
        String trunk = getTrunkFile(userId);
        if (TextUtils.isEmpty(trunk)) {
            return ERROR_NO_TRUNK;
        }
        return HJFile.getInstance().validateLessonId(trunk, 0, (int) lessonId);
    }
}
