package lib.common.sdk.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * A content uri for one of the app's files, through the app's FileProvider
 * (packageName + ".fileProvider"); null when the provider doesn't cover the file.
 */
public final class FileUriUtils {
    private FileUriUtils() {
    }

    public static Uri getUriForFile(Context context, String path) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
