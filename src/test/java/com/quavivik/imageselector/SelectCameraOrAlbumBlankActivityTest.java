package com.quavivik.imageselector;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.image.model.ImageItem;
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
}
