package lib.common.account.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import app.core.SdkConfig;
import lib.common.selector.util.CameraUtils;

/**
 * The intents and the file of the avatar picker: the gallery, the camera writing into a new file.
 */
public final class PhotoUtils {
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_FROM_H5 = "from_h5";

    private PhotoUtils() {
    }

    /** Picks one image; the user it is for and where the pick started ride along. */
    public static Intent buildGalleryIntent(String userId, boolean fromH5) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FROM_H5, fromH5);
        return intent;
    }

    public static Intent buildCameraIntent(Uri output) {
        return CameraUtils.getTakePhotoIntent(output);
    }

    /** A new empty file for the photo in the app's cache; null when it can't be made. */
    public static File createPhotoFile() {
        File dir = new File(SdkConfig.getInstance().getContext().getCacheDir(), "avatar");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            return File.createTempFile("photo_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }
}
