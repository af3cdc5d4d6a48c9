package com.mitalia.classx.main;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.mitalia.classx.Session;
import com.mitalia.classx.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.session.UserManager;
import stubserver.StubServer;

/** The main screen of a signed-in user closed for good, start-up in a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.main.close")
public class MainActivityCloseTest {

    @Test
    public void theMainScreenFinishesAndIsDestroyed() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            // the login screen (its first screen runs the start-up), where the user signs in
            Robolectric.buildActivity(LoginActivity.class).setup();
            Session.signIn("alice", "alice-pass");
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
            // closed as a logout or the system closes it: its retained objects are cleared
            main.get().finish();
            main.pause().stop().destroy();
            assertTrue(main.get().isDestroyed());
        } finally {
            UserManager.INSTANCE.logout();
            server.stop();
        }
    }
}
