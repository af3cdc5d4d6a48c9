package lib.common.selector.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera capture for the image selector: a new picture file shared with the camera app through
 * the app's FileProvider, and the path of the last one made.
 */
public class CameraUtils {
    private static String photoPath;

    /**
     * A new empty JPEG file in the app's pictures folder, as a content uri; null when it can't be
     * made.
     */
    public static Uri createImageUri(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pictures");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
        File file = new File(dir, name);
        try {
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
            photoPath = file.getAbsolutePath();
            return uri;
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Intent getTakePhotoIntent(Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * The file of the last createImageUri, or null when the camera left it empty.
     */
    public static String getPhotoPath() {
        if (photoPath == null) {
            return null;
        }
        File file = new File(photoPath);
        return file.exists() && file.length() > 0 ? photoPath : null;
    }
}
