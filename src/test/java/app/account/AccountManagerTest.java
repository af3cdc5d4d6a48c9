package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static app.account.AppStart.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import account.data.UserTokenResult;
import account.register.phone.LoginRequiredDialog;
import account.response.UserInfo;
import app.core.SdkConfig;
import com.mitalia.classx.main.MainActivity;
import com.mitalia.classx.splash.SplashActivity;

/**
 * The session AccountManager keeps against the pass API of the stand-in server: sign-in, token
 * refresh, user-info refresh, logout, and the sign-in prompt of checkLogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class AccountManagerTest {
    @Rule
    public final AppStart pass = new AppStart();
    private AccountManager manager;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        manager = AccountManager.getInstance();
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

    /** Signs in on the login page the app opens; the main screen opens. */
    private MainActivity signIn(String account, String password) throws Exception {
        return pass.signIn(account, password);
    }

    @Test
    public void theNameHistoryKeepsTheLastFiveNamesNewestLast() {
        for (String name : new String[] {"a", "b", "c", "d", "e", "c", "f"}) {
            manager.addUserNameHistory(name);
        }
        assertEquals(List.of("b", "d", "e", "c", "f"), manager.getUserNameList());
    }

    @Test
    public void accountLoginIsKeptAndLogoutClearsIt() throws Exception {
        signIn("alice", "alice-pass");
        assertTrue(manager.isLoggedIn());
        assertEquals(10001, manager.getUserId());
        assertEquals(manager.getAccessToken(), SdkConfig.getInstance().getAccessToken());
        assertEquals("10001", pass.server.store().userForToken(manager.getAccessToken()).get("userId").getAsString());
        assertTrue(events.contains("login 10001"));

        manager.logout(pass.app);
        assertFalse(manager.isLoggedIn());
        assertEquals(null, SdkConfig.getInstance().getAccessToken());
        assertTrue(events.contains("logout"));
    }

    @Test
    public void theSplashRefreshesTheSignedInUsersTokens() throws Exception {
        signIn("alice", "alice-pass");
        String oldAccess = manager.getAccessToken();
        // what SplashActivity runs on the next start, for a signed-in user
        new SplashActivity.SessionChecker().refreshAccountInfo();
        waitFor(() -> !oldAccess.equals(manager.getAccessToken()) && manager.getAccessToken().equals(SdkConfig.getInstance().getAccessToken()));
        assertEquals("10001", pass.server.store().userForToken(manager.getAccessToken()).get("userId").getAsString());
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
        pass.server.store().updateUser("20001", nick);
        manager.refreshUserInfo(null);
        waitFor(() -> "Teacher Lee".equals(manager.getNickName()));
        assertEquals("lee", manager.getUserName());
        assertTrue(events.contains("updated Teacher Lee"));
    }

    @Test
    public void checkLoginAsksToSignInAndOpensTheLoginPage() throws Exception {
        Activity activity = pass.openLogin();
        assertFalse(manager.checkLogin(activity));
        LoginRequiredDialog dialog = (LoginRequiredDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());

        clickPositive(dialog);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertTrue(String.valueOf(page), String.valueOf(page.getExtras()).contains(pass.base + "doraemon/hybrid/hjPassport/login.html"));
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
