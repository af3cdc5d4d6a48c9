package com.quavivik.imageselector.zoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quavivik.imageselector.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.image.model.ImageItem;
import i.l.image.ImageLoaderHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomImageActivityTest {

    @Test
    public void opensAtTheChosenPictureAndATapCloses() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderHelper.initImageLoader(app);
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String url : new String[]{"http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"}) {
            ImageItem item = new ImageItem();
            item.setUrl(url);
            images.add(item);
        }
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ZoomImageActivity.launchAtPosition(page, images, 1);
        Intent started = shadowOf(page).getNextStartedActivity();

        ZoomImageActivity activity = Robolectric.buildActivity(ZoomImageActivity.class, started).setup().get();
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.number)).getText().toString());
        ViewPagerFixed pager = activity.findViewById(R.id.view_pager_fixed);
        assertEquals(1, pager.getCurrentItem());

        pager.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
