package com.mitalia.classx.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mitalia.classx.R;
import com.mitalia.classx.login.ui.LoginActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * The app's start: the launcher screen asks for the privacy agreement first. The deferred start-up
 * runs once per process: a sandbox of its own (a distinct instrumentation config) gives this test
 * a fresh one, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.splash")
public class SplashActivityTest {

    @Test
    public void disagreeClosesTheAppAgreeInitializesAndOpensLoginWithNoUser() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(ServerUrls.PREF_SERVER_URL, base).commit();
            SplashActivity refused = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog agreement = waitForDialog(null);
            agreement.findViewById(R.id.btn_no).performClick();
            // the refusal is confirmed on a second dialog before the app closes
            Dialog confirm = waitForDialog(agreement);
            confirm.findViewById(R.id.btn_no).performClick();
            assertTrue(refused.isFinishing());
            assertFalse(AppInitializer.INSTANCE.getInitialized());
            assertNull(shadowOf(refused).getNextStartedActivity());

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitForDialog(confirm).findViewById(R.id.btn_ok).performClick();
            assertTrue(AppInitializer.INSTANCE.getInitialized());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(splash).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        } finally {
            server.stop();
        }
    }

    /** The saved answer is read off the main thread before a dialog shows. */
    private static Dialog waitForDialog(Dialog previous) throws InterruptedException {
        for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog() == previous); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotSame(previous, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }
}
