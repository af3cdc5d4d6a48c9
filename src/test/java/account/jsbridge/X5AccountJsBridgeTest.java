package account.jsbridge;

import static app.account.AccountManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.account.AccountManager;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * The login page's calls on the account bridge, as the page makes them after its own sign-in
 * (the club-auth cookie of the stand-in server's web sign-in).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5AccountJsBridgeTest {
    private StubServer server;
    private String base;
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private X5AccountJsBridge bridge;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl());
        AccountManager.getInstance().clearListeners();
        AccountManager.getInstance().logout(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new X5AccountJsBridge();
        bridge.registerContext(activity);
        bridge.setJSCallback(scripts::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the login page's own sign-in form gives: the club-auth cookie. */
    private String webSignIn(String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "pass/web/signin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return reply.getJSONObject("data").getString("club_auth_cookie");
    }

    private JSONObject answer(String callbackId) throws Exception {
        String prefix = "HJSDK.callbackFromNative('" + callbackId + "',";
        for (String script : scripts) {
            int at = script.indexOf(prefix);
            if (at >= 0) {
                return new JSONObject(script.substring(at + prefix.length(), script.lastIndexOf(')')));
            }
        }
        return null;
    }

    @Test
    public void loginSuccessExchangesTheCookieAndSignsTheUserIn() throws Exception {
        String cookie = webSignIn("alice", "alice-pass");
        bridge.account_loginSuccess("{\"cookie\":\"" + cookie + "\"}", "login1");
        waitFor(() -> answer("login1") != null);

        JSONObject reply = answer("login1");
        assertEquals(0, reply.getInt("status"));
        assertEquals("alice", reply.getJSONObject("data").getString("username"));
        AccountManager manager = AccountManager.getInstance();
        assertTrue(manager.isLoggedIn());
        assertEquals(10001, manager.getUserId());
        assertEquals("10001", server.store().userForToken(manager.getAccessToken2()).get("userId").getAsString());
        assertEquals("alice", manager.getPreviousUserName());

        bridge.account_info("{}", "info1");
        JSONObject info = answer("info1");
        assertEquals(manager.getAccessToken2(), info.getJSONObject("data").getString("access_token"));
    }

    @Test
    public void anUnknownCookieAnswersThePageWithAnError() throws Exception {
        bridge.account_loginSuccess("{\"cookie\":\"forged\"}", "login2");
        waitFor(() -> answer("login2") != null);
        assertEquals(-1, answer("login2").getInt("status"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
