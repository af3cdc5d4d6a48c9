/*
 * Hosts SelectImagesFragment in R.id.container and keeps the current selection in the static
 * pickedImages list, which the fragment, onSelectionChanged and the back and confirm paths all
 * read or replace. It is launched by startForResult with the items already picked and a limit.
 * onCreate themes its action bar from ImageSelectorConfig, and the selection is returned under the
 * "bundle_fragment_search_circle_history" key. Because the list is static, every instance shares
 * it.
 */
package com.quavivik.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.quavivik.acionbar.ActionBarActivity;

import app.image.model.ImageItem;
import lib.common.selector.ImageSelectorConfig;
import lib.common.selector.SelectImagesAdapter;

import java.util.ArrayList;

public class SelectImagesActivity extends ActionBarActivity implements SelectImagesAdapter.OnSelectionChangedListener {
    /**
     * Static, so the selection survives activity recreation; onCreate relies on this to put picks
     * back after a saved-state restart.
     */
    public static ArrayList<ImageItem> pickedImages;
    /**
     * Fallback limit used when the launch intent carries no limit; the fragment also starts with
     * this value before it reads its arguments.
     */
    public static int defaultMaxCount = 10;
    private int maxCount = defaultMaxCount;

    /**
     * Overwrites the static selection with the intent's list, which is null when the activity was
     * launched without one. The fragment's loadImages replaces a null list with an empty one.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        pickedImages = (ArrayList<ImageItem>) intent.getSerializableExtra("bundle_photo_picked_list");
        maxCount = intent.getIntExtra("key_select_image_max_count", defaultMaxCount);
    }

    public static void startWithFolder(Activity activity, String folderName) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_images_folder_name", folderName);
        activity.startActivity(intent);
    }

    public static void startForResult(Activity activity, int requestCode, ArrayList<ImageItem> images, int maxCount) {
        Intent intent = new Intent(activity, SelectImagesActivity.class);
        intent.putExtra("bundle_photo_picked_list", images);
        intent.putExtra("key_select_image_max_count", maxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Stores the new list and, when the container holds the fragment, refreshes its confirm button
     * so the count and enabled state follow the selection.
     */
    @Override
    public void onSelectionChanged(ArrayList<ImageItem> selectedImages) {
        pickedImages = selectedImages;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof SelectImagesFragment) {
            pickedImages = selectedImages;
            ((SelectImagesFragment) fragment).refreshConfirmButton();
        }
    }

    public ArrayList<ImageItem> getPickedImages() {
        return pickedImages;
    }

    public void setPickedImages(ArrayList<ImageItem> images) {
        pickedImages = images;
    }

    /**
     * Back always returns RESULT_OK with the current picks, so SelectCameraOrAlbumBlankActivity
     * treats leaving the picker as a success with whatever was selected.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("bundle_fragment_search_circle_history", pickedImages);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (ImageSelectorConfig.getInstance().getActionBarHeight() > 0) {
            setActionBarHeightByDP(ImageSelectorConfig.getInstance().getActionBarHeight());
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity_select_images);
        setTitle(getString(R.string.image_selector_my_picture));
        // A back icon id of 0 means no custom icon is configured, so the stock icon is tinted with
        // the configured icon color instead.
        if (ImageSelectorConfig.getInstance().getBackIconResId() == 0) {
            getHJActionBar().getBackIcon().setColorFilter(ImageSelectorConfig.getInstance().getIconColor());
        } else {
            getHJActionBar().getBackIcon().setImageResource(ImageSelectorConfig.getInstance().getBackIconResId());
        }
        getHJActionBar().getRootView().setBackgroundColor(ImageSelectorConfig.getInstance().getActionBarBackgroundColor());
        getHJActionBar().getTitleText().setTextColor(ImageSelectorConfig.getInstance().getTitleTextColor());
        // The selection is captured before loadIntentData replaces it from the intent. On a fresh
        // start the fragment is added. On recreation the fragment manager restores the fragment,
        // so only the earlier selection is put back, which keeps picks made after launch instead
        // of the launch list.
        ArrayList<ImageItem> restoredPicks = pickedImages;
        loadIntentData();
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, SelectImagesFragment.newInstance(maxCount)).commitAllowingStateLoss();
        } else if (restoredPicks != null) {
            pickedImages = restoredPicks;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
