package com.quavivik.imageselector.zoom;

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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.ui.AppStart;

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
}
