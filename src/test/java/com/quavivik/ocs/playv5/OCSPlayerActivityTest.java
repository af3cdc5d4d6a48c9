package com.quavivik.ocs.playv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import account.response.UserInfo;
import app.account.AccountManager;
import com.mitalia.classx.Session;
import com.quavivik.ocs.player.R;
import com.quavivik.ocs.playv5.media.OCSPlayerService;
import app.config.LessonItem;
import app.course.upload.StudyRecordUploader;
import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import app.player2.OcsPlayerLauncher;
import app.player2.PlayerBusiness;
import app.player3.PlaybackController;
import app.player2.PlayerViewConfig;
import app.session.UserManager;
import app.core.SdkConfig;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;
import stubserver.StubServer;

/** The v5 player as the course outline opens it: signed-in user, stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The start-up and the account and player SDKs it starts are once per process: a sandbox of its own
// (a distinct instrumentation config) keeps them from the other tests, as a fresh process would.
@Config(instrumentedPackages = "com.quavivik.ocs.playv5")
public class OCSPlayerActivityTest {
    /** One port for the whole run: the app's API clients keep the base URL they first read. */
    private static int port;
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start(port);
        port = Integer.parseInt(base.replaceAll(".*:(\\d+)/$", "$1"));
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        if (AppInitializer.INSTANCE.getInitialized()) {
            // the start-up runs once per process: this test's fresh application gets the player SDK it starts
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        }
        AppInitializer.INSTANCE.initialize(app);
        signIn("alice", "alice-pass");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The account page's password sign-in (the start-path tests' Session), on this test's server. */
    private void signIn(String account, String password) throws Exception {
        Session.signIn(account, password);
        // the organisation the login page's account data carries (the pass API's answer has none)
        UserInfo.Profile profile = new UserInfo.Profile();
        profile.setOrgCode("demo");
        AccountManager.getInstance().getUserInfo().setProfile(profile);
    }

    /** Runs the main looper; the player service runs the commands the player sends it, as the system would. */
    private void idle(int millis) throws InterruptedException {
        for (int i = 0; i < millis / 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent command; (command = shadowOf(app).getNextStartedService()) != null; ) {
                if (OCSPlayerService.class.getName().equals(command.getComponent().getClassName())) {
                    Robolectric.buildService(OCSPlayerService.class, command).create().startCommand(0, 1);
                }
            }
        }
    }

    /** Whether a view of the tree shown on screen has a text that starts with this one. */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** What the course outline's unit list does for a lesson with no class schedule; the player it opens. */
    private ActivityController<OCSPlayerActivity> openFromOutline(String userSign) throws Exception {
        LessonItem lessonItem = new LessonItem();
        lessonItem.mIsOnline = true;
        lessonItem.mXTenantID = UserManager.INSTANCE.getUserId();
        lessonItem.mVersion = "5";
        lessonItem.mUserID = "" + UserManager.INSTANCE.getLoginTime();
        lessonItem.mLessonName = "Hello and goodbye";
        lessonItem.mLessonID = 500001L;
        lessonItem.mXUserSign = userSign;
        PlayerViewConfig config = new PlayerViewConfig();
        config.isShowFullScreenBtn = false;
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(lessonItem,
                new StudyRecordUploader(10111, "500001", 101, null), config);
        idle(300);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(OCSPlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<OCSPlayerActivity> controller = Robolectric.buildActivity(OCSPlayerActivity.class, intent).setup();
        idle(3000);
        return controller;
    }

    @Test
    public void outlineLessonOpensDecryptsAndShowsItsFirstPage() throws Exception {
        OCSPlayerActivity activity = openFromOutline(null).get();

        // signed, fetched, decrypted and parsed: two pages, the first shown, the lesson playing
        assertEquals(2, PlayerBusiness.getInstance().getPageCount());
        assertTrue(showsText(activity.findViewById(R.id.ocsplayer_view), "Hello!"));
        assertTrue(PlaybackController.getInstance().isPlaying());
        assertEquals(0, PlayerBusiness.getInstance().getCurrentPageIndex());
    }

    @Test
    public void closingThePlayerUploadsTheStudyRecord() throws Exception {
        ActivityController<OCSPlayerActivity> controller = openFromOutline(null);

        controller.get().finish();
        controller.pause().stop().destroy();
        for (int i = 0; i < 300 && server.store().studyRecord("10001", 10111) == null; i++) {
            idle(10);
        }
        // StudyRecordUploader, the outline's listener, sent the saved progress of lesson 10111
        assertEquals("500001", server.store().studyRecord("10001", 10111).get("ocsId").getAsString());
    }

    @Test
    public void aSignTheServerRefusesShowsTheDecryptError() throws Exception {
        OCSPlayerActivity activity = openFromOutline("forged").get();

        // the courseware host answers "not signed": the decrypt error, with its refresh button
        assertTrue(showsText(activity.findViewById(R.id.ocsplayer_view), activity.getString(R.string.ocs_decrypt_error)));
        assertTrue(activity.findViewById(R.id.btn_refresh).isShown());
    }

    @Test
    public void playerClosesWithoutACurrentLesson() {
        PlayerBusiness.getInstance().setLessonList(new ArrayList<>());
        OCSPlayerActivity activity = Robolectric.buildActivity(OCSPlayerActivity.class,
                new Intent(app, OCSPlayerActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
