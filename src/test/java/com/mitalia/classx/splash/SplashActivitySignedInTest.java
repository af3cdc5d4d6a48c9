package com.mitalia.classx.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.mitalia.classx.R;
import com.mitalia.classx.Session;
import com.mitalia.classx.main.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core.SdkConfig;
import app.session.UserManager;
import privacy.policy.cache.PolicyManager;
import stubserver.StubServer;

/** The launcher screen for a user who signed in before (a sandbox of its own: a fresh process). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "signedin")
public class SplashActivitySignedInTest {

    @Test
    public void aSignedInUserGetsANewTokenAndTheMainScreen() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            // the first launch: agreed, then the login screen, where the user signs in
            Robolectric.buildActivity(SplashActivity.class).setup();
            Session.await(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Session.signIn("alice", "alice-pass");
            String token = SdkConfig.getInstance().getAccessToken();
            // the first launch also fetched the server's newer policy
            Session.await(() -> PolicyManager.getInstance().checkUpdate() != null);

            // the next launch: the user agrees to the updated policy, the token is refreshed, the user goes to main
            Dialog first = ShadowDialog.getLatestDialog();
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Session.await(() -> ShadowDialog.getLatestDialog() != first);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
            Session.await(() -> !token.equals(SdkConfig.getInstance().getAccessToken()));
            assertEquals("10001", server.store().userForToken(SdkConfig.getInstance().getAccessToken())
                    .get("userId").getAsString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(MainActivity.class.getName(),
                    shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            UserManager.INSTANCE.logout();
            server.stop();
        }
    }
}
