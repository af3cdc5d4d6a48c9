package com.quavivik.widget.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import account.response.UserInfo;
import app.account.AccountManager;
import app.config.LessonItem;
import app.course.upload.StudyRecordUploader;
import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import app.player2.OcsPlayerLauncher;
import app.player2.PlayerViewConfig;
import app.session.UserManager;
import com.mitalia.classx.Session;
import com.quavivik.widget.R;
import com.quavivik.ocs.playv5.OCSPlayerActivity;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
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
    private Application app;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aLessonsWidgetElementLoadsItsWidgetFromTheStore() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, server.start()).commit();
        AppInitializer.INSTANCE.initialize(app);
        Session.signIn("alice", "alice-pass");
        UserInfo.Profile profile = new UserInfo.Profile();
        profile.setOrgCode("demo");
        AccountManager.getInstance().getUserInfo().setProfile(profile);

        // what the course outline's unit list does for a lesson with no class schedule
        LessonItem lessonItem = new LessonItem();
        lessonItem.mIsOnline = true;
        lessonItem.mXTenantID = UserManager.INSTANCE.getUserId();
        lessonItem.mVersion = "5";
        lessonItem.mUserID = "" + UserManager.INSTANCE.getLoginTime();
        lessonItem.mLessonName = "Simple present";
        lessonItem.mLessonID = 500005L;
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(lessonItem,
                new StudyRecordUploader(10311, "500005", 103, null), new PlayerViewConfig());
        Intent intent = null;
        for (int i = 0; i < 300 && !isPlayer(intent); i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the player did not open", isPlayer(intent) ? intent : null);
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup().get();

        String entryPage = server.store().url("files/widget-vocab.html");
        WidgetView widget = null;
        for (int i = 0; i < 1000 && (widget == null || !entryPage.equals(lastLoaded(widget))); i++) {
            idle();
            widget = find(activity.getWindow().getDecorView());
        }
        assertNotNull("no widget container on the page", widget);
        assertEquals(entryPage, lastLoaded(widget));
    }

    private static boolean isPlayer(Intent intent) {
        return intent != null && OCSPlayerActivity.class.getName().equals(intent.getComponent().getClassName());
    }

    private static String lastLoaded(WidgetView widget) {
        return shadowOf((android.webkit.WebView) widget.findViewById(R.id.widgetWebView)).getLastLoadedUrl();
    }

    private static WidgetView find(View v) {
        if (v instanceof WidgetView) return (WidgetView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WidgetView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper; the player service runs the commands the player sends it, as the system would. */
    private void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
            if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
            }
        }
    }
}
