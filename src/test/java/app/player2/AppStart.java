package app.player2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;

import com.mitalia.classx.Session;
import com.quavivik.trunk.TrunkFileUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.config.LessonItem;
import app.core.SdkConfig;
import app.di.component.AppInitializer;
import app.task.AsyncTask2;
import app.task.TaskScheduler2;
import com.mitalia.player.ClassXOCSPlayerInitializer;
import sdk.player.PlayerManager;
import stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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

    /**
     * Behind the launcher's licence check: the launcher's playList parses the offline lessons' first
     * and checks the user's licence, which nothing issues (it refuses); the launcher's own step after
     * its check then runs as on a passed check, handing the older player its lesson list and intent.
     * The intent the app starts.
     */
    @SuppressWarnings("unchecked")
    public static Intent launchedBehindLicenceCheck(List<LessonItem> lessons, int index) throws Exception {
        Field mainHandler = TaskScheduler2.class.getDeclaredField("mainHandler");
        mainHandler.setAccessible(true);
        Handler main = (Handler) mainHandler.get(null);
        AtomicReference<Object[]> checked = new AtomicReference<>(); // the launcher's task and its result
        mainHandler.set(null, new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // a task's result, as TaskScheduler2 posts it: the task and its result
                Object[] posted = new Object[2];
                if (msg.getCallback() != null) {
                    captured(msg.getCallback(), posted);
                }
                if (posted[0] != null && posted[0].getClass().getEnclosingClass() == OcsPlayerLauncher.class) {
                    checked.set(posted);
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        try {
            OcsPlayerLauncher.getInstance().playList(lessons, index);
            for (int i = 0; i < 100 && checked.get() == null; i++) {
                idle(20);
            }
        } finally {
            mainHandler.set(null, main);
        }
        assertEquals(TrunkFileUtils.ERROR_NO_TRUNK, checked.get()[1]);
        ((AsyncTask2<Object, Integer>) checked.get()[0]).onPostExecuteForeground(0);
        return nextStarted();
    }

    /** The task and result a TaskScheduler2 runnable holds, by their types (its own or its enclosing runnable's). */
    private static void captured(Object holder, Object[] posted) {
        for (Field f : holder.getClass().getDeclaredFields()) {
            f.setAccessible(true);
            try {
                Object value = f.get(holder);
                if (f.getType() == AsyncTask2.class || f.getType() == Object.class) {
                    posted[f.getType() == AsyncTask2.class ? 0 : 1] = value;
                } else if (value != null && f.getType().getEnclosingClass() == TaskScheduler2.class) {
                    captured(value, posted);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
