package app.image;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.imageload.ImageLoadCallback;
import app.imageload.ImageLoader;
import app.ui.image.ImageBindingsKt;

/**
 * The Glide loaders, called as their callers call them (a lesson's picture element, the picture
 * selector's grid, a layout's binding) with a 40 x 30 PNG file into a 100 x 100 view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoadersTest {
    private Activity activity;
    private ImageView view;
    private String picture;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        File file = new File(activity.getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        picture = file.getAbsolutePath();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /** The width of the picture the view shows, 0 while it shows none. */
    private int shownWidth() {
        Drawable drawable = view.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            TransitionDrawable fade = (TransitionDrawable) drawable;
            drawable = fade.getDrawable(fade.getNumberOfLayers() - 1);
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
    }

    @Test
    public void theLoaderShowsTheFileFittedToTheView() throws Exception {
        ImageLoader.loadUrl(picture, view);
        // fitted into the view, as Glide fits an ImageView's picture
        await(() -> shownWidth() == 100);
        assertEquals(75, ((BitmapDrawable) ((TransitionDrawable) view.getDrawable()).getDrawable(1)).getBitmap().getHeight());
    }

    @Test
    public void theSelectorsEngineShowsAGridCellAt200() throws Exception {
        GlideImageEngine.getInstance().loadGridImage(activity, picture, view);
        await(() -> shownWidth() == 200);
    }

    @Test
    public void theRoundedBindingFillsTheView() throws Exception {
        ImageBindingsKt.loadRoundedImage(view, picture, 8);
        await(() -> shownWidth() == 100);
    }

    @Test
    public void theBitmapTaskHandsBackThePictureAtItsOwnSize() throws Exception {
        Object[] outcome = new Object[1];
        ImageLoader.loadBitmapAsync(activity, picture, new ImageLoadCallback() {
            @Override
            public void onLoadFailed(String cause) {
                outcome[0] = cause;
            }

            @Override
            public void onLoadSucceeded(Bitmap bitmap) {
                outcome[0] = bitmap;
            }
        });
        await(() -> outcome[0] != null);
        assertEquals(40, ((Bitmap) outcome[0]).getWidth());
        assertEquals(30, ((Bitmap) outcome[0]).getHeight());
    }
}
