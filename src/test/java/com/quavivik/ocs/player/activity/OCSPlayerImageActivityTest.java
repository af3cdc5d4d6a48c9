package com.quavivik.ocs.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.ImageViewer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OCSPlayerImageActivityTest {

    private static OCSPlayerImageActivity open(String path) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OCSPlayerImageActivity.start(host, path);
        Intent started = shadowOf(host).getNextStartedActivity();
        ActivityController<OCSPlayerImageActivity> controller =
                Robolectric.buildActivity(OCSPlayerImageActivity.class, started);
        return controller.setup().get();
    }

    @Test
    public void showsALocalPictureAndBackClosesWithItsResult() throws Exception {
        File picture = new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "page.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        OCSPlayerImageActivity activity = open(picture.getPath());
        ImageViewer viewer = activity.findViewById(R.id.imgViewer);
        assertEquals(40, ((BitmapDrawable) viewer.getDrawable()).getBitmap().getWidth());

        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(5, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMissingFileLeavesTheViewerEmpty() {
        OCSPlayerImageActivity activity = open("/no/such/picture.png");
        ImageViewer viewer = activity.findViewById(R.id.imgViewer);
        assertNull(((BitmapDrawable) viewer.getDrawable()).getBitmap());
    }
}
