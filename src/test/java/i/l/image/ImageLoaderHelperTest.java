package i.l.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.mitalia.classx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageLoaderHelperTest {

    @Test
    public void initialisedLoaderTagsViewsAndSkipsReloadOfTheSameUri() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderHelper.initImageLoader(app);
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(ImageLoaderHelper.getDiskCacheDir());

        ImageView view = new ImageView(app);
        String uri = ImageLoaderHelper.buildUri(String.valueOf(R.drawable.pic_default), ImageLoaderHelper.UriScheme.DRAWABLE);
        assertTrue(ImageLoaderHelper.shouldReload(uri, view));
        ImageLoaderHelper.displayResource(R.drawable.pic_default, view);
        assertNotNull(view.getDrawable());
        assertFalse(ImageLoaderHelper.shouldReload(uri, view));
        assertTrue(ImageLoaderHelper.isTagMatching(uri, view));
        ImageLoaderHelper.clearImageTag(view);
        assertTrue(ImageLoaderHelper.shouldReload(uri, view));
    }

    @Test
    public void presetOptionsCarryTheirPlaceholdersAndCaching() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        DisplayImageOptions options = DisplayOptionsFactory.createAvatarOptions().buildOptions();
        assertTrue(options.isCacheInMemory());
        assertTrue(options.isCacheOnDisk());
        assertEquals(ImageScaleType.NONE_SAFE, options.getImageScaleType());
        assertEquals(Bitmap.Config.RGB_565, options.getDecodingOptions().inPreferredConfig);
        assertNotNull(options.getImageOnLoading(res));
        assertNotNull(options.getImageForEmptyUri(res));
        assertNotNull(options.getImageOnFail(res));
    }
}
