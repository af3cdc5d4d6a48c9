package com.quavivik.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.image.model.ImageItem;
import i.l.image.ImageLoaderHelper;
import lib.common.selector.ImageFolder;
import lib.common.selector.ImageSelectorConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectCameraOrAlbumBlankActivityTest {

    private final List<String> picked = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    @After
    public void reset() {
        ImageSelectorConfig.getInstance().setImageSelectListener(null);
    }

    private SelectCameraOrAlbumBlankActivity start(int type) {
        ImageSelectorConfig.getInstance().setImageSelectListener(new ImageSelectorConfig.ImageSelectListener() {
            @Override
            public void onSuccess(ArrayList<String> paths) {
                picked.addAll(paths);
            }

            @Override
            public void onError(String message) {
                errors.add(message);
            }
        });
        Intent intent = new Intent().putExtra("key_select_image_type", type).putExtra("key_select_image_max_count", 3);
        return Robolectric.buildActivity(SelectCameraOrAlbumBlankActivity.class, intent).setup().get();
    }

    @Test
    public void albumPicksReachTheListenerAsPaths() {
        SelectCameraOrAlbumBlankActivity activity = start(1);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectImagesActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(3, opened.intent.getIntExtra("key_select_image_max_count", 0));

        ImageItem item = new ImageItem();
        item.originPath = "/sdcard/DCIM/a.jpg";
        Intent result = new Intent().putExtra("bundle_fragment_search_circle_history", new ArrayList<>(Collections.singletonList(item)));
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, result);

        assertEquals(Collections.singletonList("/sdcard/DCIM/a.jpg"), picked);
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void cameraWithoutACameraAppReportsAnError() {
        SelectCameraOrAlbumBlankActivity activity = start(0);
        assertEquals(Collections.singletonList(activity.getString(R.string.image_selector_pic_no_camera)), errors);
        assertEquals(true, activity.isFinishing());
    }

    /** The album screen: the device's pictures (MediaStore) in its grid; a tapped one, confirmed, reaches the listener. */
    @Test
    public void aPictureTappedInTheAlbumAndConfirmedReachesTheListener() throws Exception {
        ImageLoaderHelper.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up's browser SDK does
        // a picture in the device's media store, which names its file
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "a.jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        String path;
        try (Cursor row = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            row.moveToFirst();
            path = row.getString(0);
        }
        SelectCameraOrAlbumBlankActivity activity = start(1);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        SelectImagesActivity album = Robolectric.buildActivity(SelectImagesActivity.class, opened.intent).setup().get();
        GridView grid = album.findViewById(R.id.select_picture_girdview);
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // its folder list: one folder, holding the picture
        album.findViewById(R.id.my_album_view).performClick();
        ListView folderList = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.select_picture_folder_listview);
        for (int i = 0; i < 500 && folderList.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, folderList.getAdapter().getCount());
        assertEquals(path, ((ImageFolder) folderList.getAdapter().getItem(0)).images.get(0).originPath);

        grid.getAdapter().getView(0, null, grid).performClick();
        album.findViewById(R.id.select_ok_button).performClick();
        shadowOf(activity).receiveResult(opened.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        assertEquals(Collections.singletonList(path), picked);
    }
}
