package com.quavivik.widget.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import app.ui.OpenLesson;
import com.quavivik.widget.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import stubserver.StubServer;

/**
 * The widget container as a lesson reaches it: the course outline opens lesson 10311 (courseware
 * 500005, whose page holds a widget element) in the v5 player, and the element's WidgetView loads
 * that widget from the stand-in server's widget store.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up is once per process: a sandbox of its own (a distinct instrumentation config).
@Config(instrumentedPackages = "com.quavivik.widget.browser")
public class WidgetFromLessonTest {
    private final StubServer server = new StubServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLessonsWidgetElementLoadsItsWidgetFromTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, server.start()).commit();
        AppInitializer.INSTANCE.initialize(app);
        // what the course outline's unit list does for a lesson with no class schedule
        OCSPlayerActivity activity = OpenLesson.fromOutline(103, 10311, "500005", "Simple present");

        String entryPage = server.store().url("files/widget-vocab.html");
        WidgetView[] found = new WidgetView[1];
        OpenLesson.until(() -> (found[0] = OpenLesson.viewOf(activity.getWindow().getDecorView(), WidgetView.class)) != null
                && entryPage.equals(lastLoaded(found[0])));
        WidgetView widget = found[0];
        assertNotNull("no widget container on the page", widget);
        assertEquals(entryPage, lastLoaded(widget));
    }

    private static String lastLoaded(WidgetView widget) {
        return shadowOf((android.webkit.WebView) widget.findViewById(R.id.widgetWebView)).getLastLoadedUrl();
    }
}
