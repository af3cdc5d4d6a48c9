package com.mitalia.classx.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mitalia.classx.R;
import com.mitalia.classx.Session;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.mitalia.classx.main.MainActivity;
import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.session.UserManager;
import stubserver.StubServer;

/** The login screen as the splash opens it, with the app's start-up in a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.login")
public class LoginActivityTest {

    @Test
    public void joinPublicOpensItsPageLoginOpensTheAccountPageAndSigningInOpensMain() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();

            login.findViewById(R.id.btn_join_public).performClick();
            Intent web = shadowOf(login).getNextStartedActivity();
            assertEquals(ClassXWebBrowserActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(base + "joinLiveClass", web.getStringExtra("url"));

            login.findViewById(R.id.btn_login).performClick();
            Session.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || shadowOf(login).peekNextStartedActivity() != null);
            Intent page = shadowOf(login).getNextStartedActivity();
            if (page == null) {
                page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            assertEquals(X5HJWebViewActivity.class.getName(), page.getComponent().getClassName());

            Session.signIn("alice", "alice-pass");
            Intent main = shadowOf(login).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertTrue(login.isFinishing());
        } finally {
            UserManager.INSTANCE.logout();
            server.stop();
        }
    }
}
