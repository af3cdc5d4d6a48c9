package com.quavivik.ocs.playv5.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OCSVideoViewTest {

    private static TextureRenderView measureVideo(OCSVideoView view) {
        TextureRenderView render = (TextureRenderView) view.getChildAt(0);
        render.setVideoSize(1280, 720);
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        return render;
    }

    @Test
    public void theBigPictureFitsTheWholeFrameAndTheSmallOneFillsItsBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OCSVideoView view = new OCSVideoView(activity);
        view.setMainScreen(true);
        view.setRender(OCSVideoView.RENDER_TEXTURE_VIEW);
        TextureRenderView render = measureVideo(view);
        assertEquals(800, render.getMeasuredWidth());
        assertEquals(450, render.getMeasuredHeight());

        view.setMainScreen(false);
        measureVideo(view);
        assertEquals(800, render.getMeasuredHeight());
        assertTrue(render.getMeasuredWidth() > 1400);

        view.release();
        assertEquals(0, view.getChildCount());
    }
}
