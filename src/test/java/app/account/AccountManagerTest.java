package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import account.api.AccountApi2;
import account.converter.UserInfoConverter;
import account.data.UserTokenResult;
import account.register.phone.LoginRequiredDialog;
import account.request.AuthorizeRequest;
import account.response.UserInfo;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * The session AccountManager keeps against the pass API of the stand-in server: sign-in, token
 * refresh, user-info refresh, logout, and the sign-in prompt of checkLogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerTest {
    private StubServer server;
    private String base;
    private Application app;
    private AccountManager manager;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        // as the app's start-up wires the request layer (ClassXAccountManager)
        HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl());
        manager = AccountManager.getInstance();
        manager.clearListeners();
        manager.logout(app);
        manager.addAccountListener(new AccountManager.AccountListener() {
            @Override
            public void onUserUpdated(UserInfo user) {
                events.add("updated " + user.getNickName());
            }

            @Override
            public void onUserLogin(UserInfo user) {
                events.add("login " + user.getUserId());
            }

            @Override
            public void onLogout() {
                events.add("logout");
            }
        });
    }

    @After
    public void tearDown() {
        manager.clearListeners();
        server.stop();
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** The account page's password sign-in, then the user handed to AccountManager. */
    private UserInfo signIn(String account, String password) throws Exception {
        final List<UserTokenResult> answer = new ArrayList<>();
        AccountApi2.getInstance().authorize(app, new AuthorizeRequest.AuthorizeRequestBuilder(account, password).build(),
                new RestVolleyCallback<UserTokenResult>() {
                    @Override
                    public void onSuccess(int code, UserTokenResult data, java.util.Map<String, String> h, boolean n, long ms, String m) {
                        answer.add(data);
                    }
                });
        waitFor(() -> !answer.isEmpty());
        UserInfo user = UserInfoConverter.convert(answer.get(0).getData());
        manager.loginWithAccount(app, user);
        return user;
    }

    @Test
    public void accountLoginIsKeptAndLogoutClearsIt() throws Exception {
        signIn("alice", "alice-pass");
        assertTrue(manager.isLoggedIn());
        assertEquals(10001, manager.getUserId());
        assertEquals(manager.getAccessToken2(), SdkConfig.getInstance().getAccessToken());
        assertEquals("10001", server.store().userForToken(manager.getAccessToken2()).get("userId").getAsString());
        assertTrue(events.contains("login 10001"));

        manager.logout(app);
        assertFalse(manager.isLoggedIn());
        assertEquals(null, SdkConfig.getInstance().getAccessToken());
        assertTrue(events.contains("logout"));
    }

    @Test
    public void tokenRefreshReplacesTheTokens() throws Exception {
        signIn("alice", "alice-pass");
        String oldAccess = manager.getAccessToken2();
        manager.requestRefreshToken(manager.getRefreshToken2(), new Refresh());
        waitFor(() -> !events.isEmpty() && events.get(events.size() - 1).startsWith("refresh"));
        assertEquals("refresh ok", events.get(events.size() - 1));
        assertNotEquals(oldAccess, manager.getAccessToken2());
        assertEquals("10001", server.store().userForToken(manager.getAccessToken2()).get("userId").getAsString());
    }

    @Test
    public void refusedRefreshReportsItAndEndsTheSession() throws Exception {
        signIn("alice", "alice-pass");
        manager.requestRefreshToken("no-such-refresh-token", new Refresh());
        waitFor(() -> events.contains("refresh error 10003"));
        assertTrue(events.contains("refresh failed"));
        assertFalse(manager.isLoggedIn());
    }

    @Test
    public void userInfoRefreshTakesTheServersProfile() throws Exception {
        signIn("lee", "lee-pass");
        JsonObject nick = new JsonObject();
        nick.addProperty("nickName", "Teacher Lee");
        server.store().updateUser("20001", nick);
        manager.refreshUserInfo(null);
        waitFor(() -> "Teacher Lee".equals(manager.getNickName()));
        assertEquals("lee", manager.getUserName());
        assertTrue(events.contains("updated Teacher Lee"));
    }

    @Test
    public void checkLoginAsksToSignInAndOpensTheLoginPage() throws Exception {
        AccountSdk.getInstance().init(app, new LoginConfig.Builder().setX5Enable(true).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(manager.checkLogin(activity));
        LoginRequiredDialog dialog = (LoginRequiredDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        clickPositive(dialog);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(page), String.valueOf(page.getExtras()).contains(base + "doraemon/hybrid/hjPassport/login.html"));
        assertFalse(dialog.isShowing());
    }

    private static void clickPositive(LoginRequiredDialog dialog) {
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) dialog
                .findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup row = (android.view.ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1);
        row.getChildAt(1).performClick();
    }

    private class Refresh implements AccountManager.RefreshCallback {
        @Override
        public void onRefreshSuccess() {
            events.add("refresh ok");
        }

        @Override
        public void onRefreshFailed() {
            events.add("refresh failed");
        }

        @Override
        public void onRefreshError(int code, UserTokenResult err) {
            events.add("refresh error " + err.getStatus());
        }
    }
}
