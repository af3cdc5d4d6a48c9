package com.mitalia.classx.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.mitalia.classx.R;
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

/** The main screen as the login screen opens it for a signed-in user, start-up in a sandbox of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.main")
public class MainActivityTest {

    @Test
    public void tabsFollowTheMallLinkAreCachedPerUserAndTheCourseLinkSelectsCourses() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
            // the login screen (its first screen runs the start-up), where the user signs in
            Robolectric.buildActivity(LoginActivity.class).setup();
            Session.signIn("alice", "alice-pass");
            // a signed-in user of an organisation with a mall: Discover, Courses, Schedule, Mine
            MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
            TabLayout tabs = main.findViewById(R.id.tab_main);
            Session.await(() -> tabs.getTabCount() == 4);
            assertEquals(main.getString(R.string.classx_app_tab_discover), label(tabs, 0));
            assertEquals(main.getString(R.string.classx_app_tab_text_3), label(tabs, 3));

            // the next main screen of this user shows the cached tabs at once
            ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, start).setup();
            assertEquals(4, ((TabLayout) again.get().findViewById(R.id.tab_main)).getTabCount());
            again.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("inNer://page/MyCourse")));
            assertEquals(1, ((ViewPager2) again.get().findViewById(R.id.vp2_main)).getCurrentItem());

            // back never closes the main screen: it goes to the launcher
            again.get().onBackPressed();
            Intent home = shadowOf(again.get()).getNextStartedActivity();
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
            assertFalse(again.get().isFinishing());
        } finally {
            UserManager.INSTANCE.logout();
            server.stop();
        }
    }

    private static String label(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_main_tag)).getText().toString();
    }
}
