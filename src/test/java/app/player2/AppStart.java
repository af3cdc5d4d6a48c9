package app.player2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mitalia.classx.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.LessonItem;
import app.core.SdkConfig;
import app.di.component.AppInitializer;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;
import stubserver.StubServer;

/**
 * The app's start for the player tests: the stand-in server, the app's server setting pointed at
 * it, the splash and its agreement, once a process (the start-up runs once, as on a device).
 */
public final class AppStart {
    private static StubServer server;
    private static String base;

    private AppStart() {
    }

    /** Starts the app (once a process, as on a device) beside the server; returns its base URL. */
    public static String start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (server == null) {
            server = new StubServer();
            base = server.start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", base).commit();
        if (!AppInitializer.INSTANCE.getInitialized()) {
            Session.launch();
            Session.agree();
            Session.await(AppInitializer.INSTANCE::getInitialized);
        } else if (PlayerManager.getInstance().getContext() != app) {
            // A test's new Application in a process whose start-up already ran: the start-up's
            // player step again, for this application (one application a process on a device).
            SdkConfig.getInstance().setApplication(app);
            PlayerManager.getInstance().initSdk(app, SdkConfig.getInstance().getEnv(), new ClassXOCSPlayerInitializer());
        }
        return base;
    }

    public static StubServer server() {
        return server;
    }

    /** Lets background work finish and runs the main looper. */
    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An online courseware of the server, as the course outline's lesson click builds it for user
     * 10001 (with a sign the server issued): the v5 player the launcher opens, set up.
     */
    public static ActivityController<com.quavivik.ocs.playv5.OCSPlayerActivity> openV5(long coursewareId) throws InterruptedException {
        LessonItem item = new LessonItem();
        item.mIsOnline = true;
        item.mVersion = "5";
        item.mUserID = "10001";
        item.mLessonID = coursewareId;
        item.mXUserSign = server.store().issueUserSign("10001", "" + coursewareId);
        item.mXTenantID = "1";
        OcsPlayerLauncher.getInstance().playItemWithCallbacks(item, null, new PlayerViewConfig());
        Intent started = nextStarted();
        assertEquals(com.quavivik.ocs.playv5.OCSPlayerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(com.quavivik.ocs.playv5.OCSPlayerActivity.class, started).setup();
    }

    /** The next activity the app starts, waiting for the launcher's background step. */
    public static Intent nextStarted() throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
            idle(20);
        }
        return started;
    }
}
