/*
 * A relay activity that either starts the camera or opens the multi-image picker, then hands the
 * resulting file paths to the listener held by the ImageSelectorConfig singleton. Callers start it
 * with startWithType or startWithImages, which pack the mode, the items already picked and the
 * limit into extras. onCreate passes those extras to processIntent, which starts the camera or
 * SelectImagesActivity for a result. onActivityResult then turns the photo path or the returned
 * ImageItem list into a list of path strings, reports success or an error, and finishes.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.Logger;
import app.image.model.ImageItem;
import lib.common.selector.ImageSelectorConfig;
import lib.common.selector.util.CameraUtils;

import java.util.ArrayList;

public class SelectCameraOrAlbumBlankActivity extends Activity {
    /**
     * The request codes let onActivityResult tell a camera result from a picker result, so the two
     * values must stay distinct.
     */
    public static final int TAKE_PHOTO_REQUEST_CODE = 1101;
    public static final int PICK_IMAGES_REQUEST_CODE = 1102;

    /**
     * Reads the extras written by startWithImages or startWithType. A missing list stays null, and
     * a missing limit or mode falls back to 10 and 1. Only type 0 opens the camera; every other
     * value, including the default, opens the picker.
     */
    private void processIntent(Intent intent) {
        if (intent != null) {
            ArrayList<ImageItem> mPickedList = (ArrayList<ImageItem>) intent.getSerializableExtra
                    ("bundle_photo_picked_list");
            int maxCount = intent.getIntExtra("key_select_image_max_count", 10);
            int mType = intent.getIntExtra("key_select_image_type", 1);
            if (mType == 0) { //只拍照
                // A null Uri means no destination file for the photo could be made, so the error
                // is reported and the activity closes rather than waiting for a result that would
                // never arrive.
                Uri imageUri = CameraUtils.createImageUri(SelectCameraOrAlbumBlankActivity.this);
                if (imageUri != null) {
                    Intent intentTakePhoto = CameraUtils.getTakePhotoIntent(imageUri);
                    // resolveActivity returns null when no installed app handles the capture
                    // intent, and that case is reported as having no camera.
                    if (intentTakePhoto.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(intentTakePhoto, TAKE_PHOTO_REQUEST_CODE);
                    } else {
                        ImageSelectorConfig.getInstance().getImageSelectListener().onError(getString(R.string.image_selector_pic_no_camera));
                        finish();
                    }
                } else {
                    ImageSelectorConfig.getInstance().getImageSelectListener().onError(getString(R.string.image_selector_take_photo_fail));
                    finish();
                }
            } else { //默认选择图片
                // The picker is started for a result, so this activity stays underneath it and
                // receives the selection in onActivityResult.
                SelectImagesActivity.startForResult(SelectCameraOrAlbumBlankActivity.this, PICK_IMAGES_REQUEST_CODE, mPickedList, maxCount);
            }
        }
    }

    /**
     * Passes only the mode, so the picker path gets a null picked list and the default limit of
     * 10. The no-animation flag together with overridePendingTransition(0, 0) keeps the hop into
     * this activity from showing a transition.
     */
    public static void startWithType(Activity activity, int type) {
        Intent intent = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("key_select_image_type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Unlike startWithType, this start sets no flags, so the default transition plays.
     */
    public static void startWithImages(Activity activity, ArrayList<ImageItem> images, int maxCount, int type) {
        Intent intentPickImages = new Intent(activity, SelectCameraOrAlbumBlankActivity.class);
        intentPickImages.putExtra("bundle_photo_picked_list", images);
        intentPickImages.putExtra("key_select_image_max_count", maxCount);
        intentPickImages.putExtra("key_select_image_type", type);
        activity.startActivity(intentPickImages);
    }

    /**
     * Any result other than RESULT_OK, such as a cancelled camera, closes the activity without
     * calling the listener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode != RESULT_OK) {
                finish();
                return;
            }

            ArrayList<String> mImageList = new ArrayList<String>();
            // The camera writes to the Uri prepared in processIntent, so the path is read back
            // from CameraUtils rather than from data. An empty path is reported as a failed photo.
            if (requestCode == TAKE_PHOTO_REQUEST_CODE) {
                String path = CameraUtils.getPhotoPath();
                if (TextUtils.isEmpty(path)) {
                    if (ImageSelectorConfig.getInstance().getImageSelectListener() != null) {
                        ImageSelectorConfig.getInstance().getImageSelectListener().onError(getString(R.string.image_selector_take_photo_fail));
                    } else {
                        Logger.log("image selector is null");
                    }
                } else {
                    mImageList.add(path);
                    if (ImageSelectorConfig.getInstance().getImageSelectListener() != null) {
                        ImageSelectorConfig.getInstance().getImageSelectListener().onSuccess(mImageList);
                    } else {
                        Logger.log("image selector is null");
                    }
                }
            } else if (requestCode == PICK_IMAGES_REQUEST_CODE) {
                // The key must match the one used by SelectImagesActivity.onBackPressed and by the
                // fragment's confirm button. Each ImageItem contributes its originPath, so when
                // data is present but the list is empty or missing, onSuccess still receives an
                // empty list. Because the picker's back press also returns RESULT_OK, leaving the
                // picker reports whatever was picked so far as a success.
                if (data != null) {
                    ArrayList<ImageItem> mPickedList = (ArrayList<ImageItem>) data.getExtras().getSerializable
                            ("bundle_fragment_search_circle_history");
                    if (mPickedList != null && mPickedList.size() > 0) {
                        for (ImageItem imagePath : mPickedList) {
                            mImageList.add(imagePath.originPath);
                        }
                    }
                    if (ImageSelectorConfig.getInstance().getImageSelectListener() != null) {
                        ImageSelectorConfig.getInstance().getImageSelectListener().onSuccess(mImageList);
                    } else {
                        Logger.log("image selector is null");
                    }
                }
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is processed right after the layout is set, so the camera or the picker
        // launches as soon as this activity is created.
        setContentView(R.layout.image_selector_activity_dialog_choose_photo);
        processIntent(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Applies the zero transition again on the way out, so closing is also unanimated.
        overridePendingTransition(0, 0);
    }
}
