package com.mitalia.classx.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.mitalia.classx.R;
import com.mitalia.classx.Session;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.mitalia.classx.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A classx: link opened from outside, with the app's start-up in a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.scheme")
public class SchemeActivityTest {

    /** The link opened from outside: the system's pick for it, once the agreement it asks for shows. */
    static SchemeActivity open(String link) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        SchemeActivity scheme = Robolectric.buildActivity(SchemeActivity.class, view).setup().get();
        Session.await(() -> ShadowDialog.getLatestDialog() != null);
        return scheme;
    }

    /** The link opened, then "agree" on the agreement it shows. */
    static SchemeActivity agreeTo(String link) throws Exception {
        SchemeActivity scheme = open(link);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return scheme;
    }

    @Test
    public void aLinkWithNoUserGoesThroughTheAgreementToLoginThenItsWebPage() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            SchemeActivity scheme = agreeTo("classx://www.example/live/1?navbar=1");

            Intent login = shadowOf(scheme).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals("https://www.example/live/1?navbar=1", login.getStringExtra("url"));
            assertTrue(scheme.isFinishing());

            // the login screen opens the link's page over itself
            LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
            Intent web = shadowOf(screen).getNextStartedActivity();
            assertEquals(ClassXWebBrowserActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("https://www.example/live/1?navbar=1", web.getStringExtra("url"));
        } finally {
            server.stop();
        }
    }
}
