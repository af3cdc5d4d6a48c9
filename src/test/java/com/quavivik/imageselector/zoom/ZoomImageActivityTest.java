package com.quavivik.imageselector.zoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.quavivik.browser.BaseWebBrowserJSEvent;
import com.quavivik.browser.view.X5HJWebViewLayout;
import com.quavivik.imageselector.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.image.model.ImageItem;
import app.storage.StorageUtils;
import app.ui.AppStart;
import i.l.image.ImageLoaderHelper;

@RunWith(RobolectricTestRunner.class)
// The start-up (AppStart) is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "com.quavivik.imageselector.zoom")
public class ZoomImageActivityTest {

    @Rule
    public final AppStart start = new AppStart();

    @Test
    public void aPagesPreviewOpensTheViewerAtThePictureAndATapCloses() throws Exception {
        String base = start.start();
        Application app = RuntimeEnvironment.getApplication();
        // the app's web screen, through the route its tabs open it by
        ARouter.getInstance().build("/common/web/browser").withString("url", base + "overview").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ClassXWebBrowserActivity page = Robolectric.buildActivity(ClassXWebBrowserActivity.class, intent).setup().get();
        X5HJWebViewLayout layout = page.findViewById(com.mitalia.classx.R.id.hj_web_view_layout);
        WebView web = (WebView) layout.getWebView().getView();
        BaseWebBrowserJSEvent hjApp = (BaseWebBrowserJSEvent) shadowOf(web).getJavascriptInterface("HJApp");

        String a = base + "files/watermark-10111.png";
        String b = base + "files/b.png";
        hjApp.file_previewImage("{\"urls\":[\"" + a + "\",\"" + b + "\"],\"current\":\"" + b + "\"}", "cbPreview");
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(page).getNextStartedActivity();
        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, started).setup().get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.number)).getText().toString());
        ViewPagerFixed pager = viewer.findViewById(R.id.view_pager_fixed);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("'cbPreview'"));

        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** "Save" keeps a copy of the shown picture, the one the image loader fetched, in the app's images folder. */
    @Test
    public void saveKeepsACopyOfTheShownPicture() throws Exception {
        String base = start.start();
        Application app = RuntimeEnvironment.getApplication();
        ImageItem item = new ImageItem();
        item.setUrl(base + "files/watermark-10111.png");
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ZoomImageActivity.launchAtPosition(screen, new ArrayList<>(java.util.Collections.singletonList(item)), 0);
        ZoomImageActivity viewer = Robolectric.buildActivity(ZoomImageActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // shown: the loader has kept its file on disk (then resized it) and decoded it into memory
        for (int i = 0; i < 500 && MemoryCacheUtils.findCachedBitmapsForImageUri(item.getUrl(),
                ImageLoader.getInstance().getMemoryCache()).isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        File cached = ImageLoaderHelper.getDiskCacheFile(item.getUrl());
        assertTrue(cached.exists());

        viewer.findViewById(R.id.save_image_button).performClick();
        File folder = new File(StorageUtils.getStorageDirectory(app), "images");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(Files.readAllBytes(cached.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals(viewer.getString(R.string.image_selector_save_image_success, folder.getPath()), ShadowToast.getTextOfLatestToast());
    }
}
