package com.mitalia.classx.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.mitalia.classx.Session;
import com.mitalia.classx.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.account.AccountManager;
import app.core.SdkConfig;
import app.di.component.AppInitializer;
import stubserver.StubServer;

/**
 * A classx: link opened by a signed-in user, in a sandbox of its own: the start-up it runs keeps
 * process-wide state (the agreement, the policy refresh) that a first launch must not see.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.scheme.signedin")
public class SchemeActivitySignedInTest {

    @Test
    public void aSignedInUsersLinkOpensTheMainScreenWithItsPage() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            Session.useServer(base);
            // a process whose start-up ran, with a user signed in
            SdkConfig.getInstance().setApplication(app);
            AppInitializer.INSTANCE.initialize(app);
            Session.signIn("alice", "alice-pass");
            SchemeActivity scheme = SchemeActivityTest.agreeTo("classx://www.example/live/2");

            Intent home = shadowOf(scheme).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("https://www.example/live/2", home.getStringExtra("url"));
            assertTrue(scheme.isFinishing());
        } finally {
            AccountManager.getInstance().logout(app);
            server.stop();
        }
    }
}
