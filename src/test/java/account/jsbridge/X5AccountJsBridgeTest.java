package account.jsbridge;

import static app.account.PassServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quavivik.account.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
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
import app.account.PassServerRule;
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
    @Rule
    public final PassServerRule pass = new PassServerRule();
    private final List<String> scripts = new CopyOnWriteArrayList<>();
    private X5AccountJsBridge bridge;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = new X5AccountJsBridge();
        bridge.registerContext(activity);
        bridge.setJSCallback(scripts::add);
    }


    /** What the login page's own sign-in form gives: the club-auth cookie. */
    private String webSignIn(String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pass.base + "pass/web/signin").openConnection();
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
        assertEquals("10001", pass.server.store().userForToken(manager.getAccessToken2()).get("userId").getAsString());
        assertEquals("alice", manager.getPreviousUserName());

        bridge.account_info("{}", "info1");
        JSONObject info = answer("info1");
        assertEquals(manager.getAccessToken2(), info.getJSONObject("data").getString("access_token"));

        // the page's next start offers the previous user and hides the platforms without an app
        bridge.account_getEnvironment("{}", "env1");
        JSONObject env = answer("env1").getJSONObject("data");
        assertEquals("alice", env.getJSONObject("previous_user_info").getString("username"));
        assertTrue(env.getString("disabled_platform"), env.getString("disabled_platform").contains("weibo"));
    }

    @Test
    public void anUnknownCookieAnswersThePageWithAnError() throws Exception {
        bridge.account_loginSuccess("{\"cookie\":\"forged\"}", "login2");
        waitFor(() -> answer("login2") != null);
        assertEquals(-1, answer("login2").getInt("status"));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }

    @Test
    public void weiboSignInThroughItsAppAnswersThePageWithTheToken() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(pass.app.getPackageManager()).installPackage(weibo);
        bridge.account_getSocialInfo("{\"platform\":\"weibo\"}", "social1");
        assertEquals("com.sina.weibo", shadowOf(activity).getNextStartedActivityForResult().intent.getPackage());

        Intent result = new Intent().putExtra("uid", "wb-42").putExtra("access_token", "wb-token").putExtra("expires_in", "3600");
        new X5AccountWebLifeCycle().onWebActivityResult(activity, null, SsoHandler.REQUEST_CODE_SSO_AUTH, Activity.RESULT_OK, result);
        JSONObject data = answer("social1").getJSONObject("data");
        assertEquals("weibo", data.getString("platform"));
        assertEquals("wb-42", data.getString("open_id"));
        assertEquals("wb-token", data.getString("access_token"));
    }

    @Test
    public void socialSignInWithoutTheAppAnswersAFailure() throws Exception {
        bridge.account_getSocialInfo("{\"platform\":\"weibo\"}", "social2");
        assertEquals(-1, answer("social2").getInt("status"));
        assertEquals(pass.app.getString(R.string.no_weibo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSystemWebViewBridgeSignsInTheSameWay() throws Exception {
        AccountJsBridge plain = new AccountJsBridge();
        plain.registerContext(activity);
        plain.setJSCallback(scripts::add);
        String cookie = webSignIn("lee", "lee-pass");
        plain.account_loginSuccess("{\"cookie\":\"" + cookie + "\"}", "login3");
        waitFor(() -> answer("login3") != null);
        assertEquals(0, answer("login3").getInt("status"));
        assertEquals(20001, AccountManager.getInstance().getUserId());
    }
}
