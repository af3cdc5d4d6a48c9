package ocs.player.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quavivik.ocs.playv5.widget.OCSZoomImageView;

import app.core.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageZoomDialogTest {

    @Test
    public void showsTheZoomViewUnderACloseButtonThatDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.getInstance().initLite(activity.getApplication());
        ImageZoomDialog dialog = new ImageZoomDialog(activity, "http://127.0.0.1:9/missing.png");
        dialog.show();
        assertTrue(dialog.isShowing());

        FrameLayout container = (FrameLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(container.getChildAt(0) instanceof OCSZoomImageView);
        ImageView close = (ImageView) container.getChildAt(1);
        close.performClick();
        assertFalse(dialog.isShowing());
    }
}
