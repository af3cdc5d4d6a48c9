package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import account.response.UserInfo;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import com.mitalia.classx.Session;
import com.mitalia.classx.splash.SplashActivity;
import com.quavivik.browser.WebBrowserAccountHelper;
import stubserver.StubServer;

/**
 * The session API the screens use (UserManager over ClassXAccountManager), started as the app's
 * deferred start-up starts it, against the stand-in server's pass API.
 */
@RunWith(RobolectricTestRunner.class)
// The start-up it runs (account, browser and BI SDKs) is once per process: a sandbox of its own
// (a distinct instrumentation config) keeps it from the other tests, as a fresh process would.
@Config(application = Application.class, instrumentedPackages = "app.session")
public class UserManagerTest {
    private StubServer server;
    private Application app;
    private final List<String> events = new ArrayList<>();
    private final UserObserver observer = new UserObserver() {
        @Override
        public void onLogin(UserInfo user) {
            events.add("signed in " + user.getUserId());
        }

        @Override
        public void onLogout() {
            events.add("logout");
        }

        @Override
        public void onUserInfoChanged(UserInfo user) {
            events.add("updated");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start();
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().initLiteWithConfig(app, "1.0", "test");
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        // what AppInitializer's deferred start-up runs (called once per app in it)
        UserManager.INSTANCE.init(app);
        UserManager.INSTANCE.addObserver(observer);
    }

    @After
    public void tearDown() {
        UserManager.INSTANCE.removeObserver(observer);
        server.stop();
    }

    @Test
    public void signInReachesObserversAndTheRequestHeadersThenLogoutEndsIt() throws Exception {
        Session.signIn("alice", "alice-pass");
        assertTrue(UserManager.INSTANCE.isLogin());
        // LoginActivity opens the main screen on this event
        assertTrue(events.contains("signed in 10001"));
        // what AccessHeaderInterceptor sends is the signed-in user's token on the server
        String token = UserManager.AccessTokenStore.INSTANCE.getAccessToken();
        assertEquals("10001", server.store().userForToken(token).get("userId").getAsString());
        // the user (viewer) id the live and courseware calls pass
        assertEquals(10001L, UserManager.INSTANCE.getLoginTime());

        UserManager.INSTANCE.logout();
        assertFalse(UserManager.INSTANCE.isLogin());
        assertTrue(events.contains("logout"));
    }

    @Test
    public void theSplashsTokenRefreshReachesObserversAsAnUpdateNotASignIn() throws Exception {
        Session.signIn("alice", "alice-pass");
        events.clear();
        String before = UserManager.AccessTokenStore.INSTANCE.getAccessToken();
        // what SplashActivity runs on the next start, for a signed-in user
        new SplashActivity.SessionChecker().refreshAccountInfo();
        Session.await(() -> !before.equals(UserManager.AccessTokenStore.INSTANCE.getAccessToken()));
        assertEquals(List.of("updated"), events);
    }

    @Test
    public void signInAndLogoutReachTheOpenWebPages() throws Exception {
        // what an open web view registers, to sync the account into its page again
        WebBrowserAccountHelper.WebAccountObserver page = new WebBrowserAccountHelper.WebAccountObserver() {
            @Override
            public void onLogin() {
                events.add("page login");
            }

            @Override
            public void onLogout() {
                events.add("page logout");
            }
        };
        WebBrowserAccountHelper.instance().registerObserver(page);
        try {
            Session.signIn("alice", "alice-pass");
            UserManager.INSTANCE.logout();
        } finally {
            WebBrowserAccountHelper.instance().unRegisterObserver(page);
        }
        assertTrue(events.toString(), events.contains("page login"));
        assertTrue(events.toString(), events.contains("page logout"));
    }
}
