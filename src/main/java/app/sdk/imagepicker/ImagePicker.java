package app.sdk.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.image.model.ImageItem;
import lib.common.selector.ImageSelectorConfig;

/**
 * Lets the bridge's file_chooseImage pick pictures with the app's image selector and hands the
 * picked files' paths (or the selector's error) to the callback set.
 */
public class ImagePicker {

    public interface PickCallback {
        void onSuccess(ArrayList<String> picturePathList);

        void onFail(String message);
    }

    /**
     * The selector's album mode (0 would open the camera).
     */
    public static final int TYPE_ALBUM = 1;

    public static final String SELECTOR_ACTIVITY = "com.quavivik.imageselector.SelectCameraOrAlbumBlankActivity";

    private static final ImagePicker sInstance = new ImagePicker();
    private PickCallback mCallback;

    public static ImagePicker getInstance() {
        return sInstance;
    }

    public void setCallback(PickCallback callback) {
        mCallback = callback;
    }

    public void open(Context context, ArrayList<ImageItem> picked, int maxCount) {
        ImageSelectorConfig.getInstance().setImageSelectListener(new ImageSelectorConfig.ImageSelectListener() {
            @Override
            public void onSuccess(ArrayList<String> paths) {
                if (mCallback != null) {
                    mCallback.onSuccess(paths);
                }
            }

            @Override
            public void onError(String message) {
                if (mCallback != null) {
                    mCallback.onFail(message);
                }
            }
        });
        if (context instanceof Activity) {
            // the image selector's entry screen, with the extras it reads
            Intent intent = new Intent().setClassName(context, SELECTOR_ACTIVITY);
            intent.putExtra("bundle_photo_picked_list", picked);
            intent.putExtra("key_select_image_max_count", maxCount);
            intent.putExtra("key_select_image_type", TYPE_ALBUM);
            context.startActivity(intent);
        } else if (mCallback != null) {
            mCallback.onFail("no page to open the image selector from");
        }
    }
}
