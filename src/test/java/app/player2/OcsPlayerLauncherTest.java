package app.player2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mitalia.classx.R;
import com.mitalia.classx.splash.SplashActivity;
import com.quavivik.trunk.TrunkFileUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

import app.config.LessonItem;
import app.di.component.AppInitializer;
import app.constant.ActionConstants;
import app.ocs.courseware.CoursewareDecryptor;
import sdk.player.PlayerManager;
import stubserver.StubServer;

/** The app's start (splash, agreement) readies the player SDK; the course screens' launch opens a player. */
@RunWith(RobolectricTestRunner.class)
public class OcsPlayerLauncherTest {
    private static StubServer server;
    private static String base;
    private Application app;

    /** The app starts once a process: the first test goes through the splash and its agreement. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (AppInitializer.INSTANCE.getInitialized()) {
            return;
        }
        server = new StubServer();
        base = server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", base).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Dialog agreement = null;
        for (int i = 0; i < 100 && (agreement = ShadowDialog.getLatestDialog()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        agreement.findViewById(R.id.btn_ok).performClick(); // "agree"
        for (int i = 0; i < 100 && !AppInitializer.INSTANCE.getInitialized(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anOnlineLessonOpensTheV5PlayerWithItsExtras() throws Exception {
        assertSame(app, PlayerManager.getInstance().getContext());
        assertEquals(base + "courseware", CoursewareDecryptor.getInstance().getHost2());

        // as the course outline's lesson click builds it
        LessonItem item = new LessonItem();
        item.mIsOnline = true;
        item.mVersion = "5";
        item.mLessonID = 500001;
        PlayerViewConfig config = new PlayerViewConfig();
        config.isShowFullScreenBtn = false;
        OcsPlayerLauncher.getInstance().setKeepAlive(true)
                .playItemWithCallbacks(item, new OcsPlayerListener(), config);

        Intent started = null;
        for (int i = 0; i < 100 && (started = shadowOf(app).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(com.quavivik.ocs.playv5.OCSPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(((PlayerViewConfig) started.getSerializableExtra(ActionConstants.CONFIG_CALLBACK_KEY)).isShowFullScreenBtn);
        assertNotNull(started.getSerializableExtra(ActionConstants.CALLBACK_KEY));
        assertTrue(started.getBooleanExtra(ActionConstants.PLAYER_BACKGROUND_KEY, false));
        assertEquals(item.mLessonID, PlayerBusiness.getInstance().getCurrentLesson().mLessonID);
    }

    @Test
    public void anUnlicensedOfflineLessonReportsThePermissionError() throws Exception {
        LessonItem item = new LessonItem();
        item.mVersion = "3";
        item.mUserID = "10001";
        item.mLessonID = 42;
        item.mMediaPath = app.getFilesDir().getPath();
        final AtomicInteger code = new AtomicInteger();
        OcsPlayerLauncher.getInstance().playItemWithListener(item, new OcsPlayerListener() {
            @Override
            public void onError(LessonItem ocsItem, int errorCode, String message) {
                code.set(errorCode);
            }
        });
        for (int i = 0; i < 100 && code.get() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(TrunkFileUtils.ERROR_NO_TRUNK, code.get());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
