// Stand-in for the trunk SDK's file codec (native, served by no registry): checks a licence
// against a lesson, turns a downloaded lesson index into the player's index file, and keeps the
// data files that players hand over ("dig out") and take back ("fill back"), one store file per
// event, lesson and user under the app's files folder, trunk/data/.
package com.quavivik.trunk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class HJFile {
    private static final HJFile INSTANCE = new HJFile();

    private HJFile() {
    }

    public static HJFile getInstance() {
        return INSTANCE;
    }

    /** 0 when one line of the licence is the lesson id, else TrunkFileUtils.ERROR_NOT_LICENSED. */
    public int validateLessonId(String trunk, int userId, int lessonId) {
        if (!TextUtils.isEmpty(trunk)) {
            for (String line : trunk.split("\n")) {
                if (line.trim().equals(String.valueOf(lessonId))) {
                    return 0;
                }
            }
        }
        return TrunkFileUtils.ERROR_NOT_LICENSED;
    }

    /**
     * Writes the player's index file from the downloaded one when the licence names the lesson;
     * returns 0, the licence error, or -2 when the index cannot be read or written.
     */
    public int decode(Context context, String lessonId, String userId, String userSign, String indexPath,
                      String hjPath, String trunk, boolean indexValid) {
        int code;
        try {
            code = validateLessonId(trunk, 0, Integer.parseInt(lessonId));
        } catch (NumberFormatException e) {
            code = TrunkFileUtils.ERROR_NOT_LICENSED;
        }
        if (code != 0) {
            return code;
        }
        try {
            Files.copy(new File(indexPath).toPath(), new File(hjPath).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return 0;
        } catch (IOException e) {
            return -2;
        }
    }

    /** Takes the data file into the SDK's store, after what it holds already or in its place. */
    public void digOut(Context context, String eventId, String lessonId, String userId, String data, boolean append)
            throws IOException {
        File store = storeFile(context, eventId, lessonId, userId);
        store.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(store, append)) {
            out.write(Files.readAllBytes(new File(data).toPath()));
        }
    }

    /** Writes the store back into the file, after its content or in its place. */
    public void fillBack(Context context, String fillBackId, String lessonId, String userId, String filePath,
                         String channel, boolean append) throws IOException {
        File store = storeFile(context, fillBackId, lessonId, userId);
        if (!store.isFile()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(filePath, append)) {
            out.write(Files.readAllBytes(store.toPath()));
        }
    }

    private static File storeFile(Context context, String eventId, String lessonId, String userId) {
        return new File(new File(TrunkFileUtils.trunkDir(context), "data"), eventId + "_" + lessonId + "_" + userId);
    }
}
