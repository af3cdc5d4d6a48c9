package account.jsbridge;

import static app.account.AppStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.quavivik.journalbi.journal.BIJournalService;

import com.quavivik.account.R;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.bi.ErrorCodeUploader;
import app.account.AccountManager;
import app.account.AccountSdk;
import app.account.AppStart;
import app.bridge.JsCallback;
import com.mitalia.classx.login.ui.LoginActivity;
import com.mitalia.classx.main.MainActivity;

/**
 * The login page the app opens from LoginActivity's login button, and its calls on the account
 * bridge, as the page makes them after its own sign-in (the club-auth cookie of the stand-in
 * server's web sign-in). The page's answers are what the bridge hands its web view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = AppStart.SANDBOX)
public class X5AccountJsBridgeTest {
    @Rule
    public final AppStart start = new AppStart();
    private LoginActivity login;
    private Activity activity;
    private X5AccountJsBridge bridge;
    private final List<String> scripts = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        login = start.openLogin();
        activity = start.openLoginPage(login);
        bridge = AppStart.bridge(activity);
        // what the bridge hands the page's web view, kept in order
        JsCallback view = bridge.mJSCallback;
        bridge.setJSCallback(script -> {
            scripts.add(script);
            view.onCallJS(script);
        });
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
        String cookie = start.webSignIn("alice", "alice-pass");
        bridge.account_loginSuccess("{\"cookie\":\"" + cookie + "\"}", "login1");
        waitFor(() -> answer("login1") != null);

        JSONObject reply = answer("login1");
        assertEquals(0, reply.getInt("status"));
        assertEquals("alice", reply.getJSONObject("data").getString("username"));
        AccountManager manager = AccountManager.getInstance();
        assertTrue(manager.isLoggedIn());
        assertEquals(10001, manager.getUserId());
        assertEquals("10001", start.server.store().userForToken(manager.getAccessToken()).get("userId").getAsString());
        assertEquals("alice", manager.getPreviousUserName());
        // the login screen opens the main screen and closes
        AppStart.nextClass(login, MainActivity.class);
        assertTrue(login.isFinishing());

        bridge.account_info("{}", "info1");
        JSONObject info = answer("info1");
        assertEquals(manager.getAccessToken(), info.getJSONObject("data").getString("access_token"));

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

    /** The BI host's first log holding text, once the BI journal the start-up registered posted it. */
    private String postedBiLog(String text) throws Exception {
        BIJournalService journal = Robolectric.buildService(BIJournalService.class).create().get();
        String log = null;
        for (int i = 0, startId = 0; i < 1000 && log == null; i++) {
            for (Intent intent; (intent = shadowOf(start.app).getNextStartedService()) != null; ) {
                if (BIJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                    journal.onStartCommand(intent, 0, ++startId);
                }
            }
            Thread.sleep(15);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            log = start.server.store().rows("bi_logs").stream().map(Object::toString)
                    .filter(row -> row.contains(text)).findFirst().orElse(null);
        }
        assertTrue("no BI log with " + text, log != null);
        return log;
    }

    @Test
    public void aFailedCookieExchangeSendsItsBiBatchToTheBiHost() throws Exception {
        bridge.account_loginSuccess("{\"cookie\":\"forged\"}", "login4");
        // the request's start and its failed end go as one batch (newest first, the end with the
        // network check) through the app's analytics to the BI host
        String batch = postedBiLog("userInfoFromServer");
        assertTrue(batch, batch.matches("(?s).*userInfoFromServer.*network.*cookieFromFrontend.*forged.*"));
    }

    @Test
    public void thePagesOwnRefusedSignInSendsItsBiBatchToTheBiHost() throws Exception {
        // the page signs in through the bridge's network request; its life cycle traces the
        // sign-in's request and refused answer
        bridge.network_request("{\"host\":\"" + start.base + "\",\"path\":\"pass/web/signin\",\"method\":\"POST\","
                + "\"params\":{\"action\":\"Login\",\"account\":\"alice\",\"password\":\"wrong\"}}", "req1");
        String batch = postedBiLog("responseFromJSSDK");
        assertTrue(batch, batch.matches("(?s).*responseFromJSSDK.*account or password wrong.*usernameFromJSSDK.*"));
    }

    @Test
    public void aSignInThroughAPlatformIsAThirdPartyLoginThatKeepsThePreviousUser() throws Exception {
        AccountManager.getInstance().saveLastUserName("bob");
        String cookie = start.webSignIn("alice", "alice-pass");
        bridge.account_loginSuccess("{\"cookie\":\"" + cookie + "\",\"platform\":\"weibo\"}", "login5");
        waitFor(() -> answer("login5") != null);
        assertEquals(0, answer("login5").getInt("status"));
        assertEquals(10001, AccountManager.getInstance().getUserId());
        // only an account sign-in is offered again on the page's next start
        assertEquals("bob", AccountManager.getInstance().getPreviousUserName());
    }

    @Test
    public void thePageReadsTheDeviceRegionAndRegisterSourceAndClearsThePreviousUser() throws Exception {
        bridge.account_getDeviceInfo("{}", "dev1");
        JSONObject device = answer("dev1").getJSONObject("data");
        assertEquals("Android", device.getString("ostype"));
        assertEquals(start.app.getPackageName(), device.getString("apppack"));

        shadowOf((TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("jp");
        bridge.account_inChina("{}", "cn1");
        JSONObject region = answer("cn1").getJSONObject("data");
        assertFalse(region.getBoolean("is_in_china"));
        assertEquals("JP", region.getString("country_code"));

        bridge.account_getBIRegisterSource("{\"url\":\"" + start.base + "signup\"}", "src1");
        JSONObject source = answer("src1").getJSONObject("data");
        assertEquals(start.base + "signup", source.getString("PageUrl"));
        assertTrue(source.getString("RegSource"), source.getString("RegSource").startsWith("and_jituan_mrzc"));

        AccountManager.getInstance().saveLastUserName("alice");
        bridge.account_clearHistory("{}", "clear1");
        assertEquals("", AccountManager.getInstance().getPreviousUserName());
    }

    @Test
    public void anOAuthPageOpensInTheBrowserAndItsCodeAnswersTheLoginPage() throws Exception {
        String url = start.base + "weixin/connect/oauth2/authorize";
        bridge.account_openHJOAuth("{\"platform\":\"wechat\",\"url\":\"" + url + "\"}", "oauth1");
        Activity oauth = AppStart.next(activity, Activity.class);
        assertEquals(url, AppStart.pageView(oauth).getLastLoadedUrl());

        // the OAuth page hands its code to its own bridge, which answers the login page
        AppStart.bridge(oauth).oauth_sendCode("{\"code\":\"c-42\"}", "send1");
        assertEquals("c-42", answer("oauth1").getJSONObject("data").getString("code"));
    }

    @Test
    public void weiboSignInThroughItsAppAnswersThePageWithTheToken() throws Exception {
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(start.app.getPackageManager()).installPackage(weibo);
        bridge.account_getSocialInfo("{\"platform\":\"weibo\"}", "social1");
        Intent sso = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", sso.getPackage());

        // the Weibo app's answer comes back to the page's activity, which hands it to its life cycle
        Intent result = new Intent().putExtra("uid", "wb-42").putExtra("access_token", "wb-token").putExtra("expires_in", "3600");
        shadowOf(activity).receiveResult(sso, Activity.RESULT_OK, result);
        JSONObject data = answer("social1").getJSONObject("data");
        assertEquals("weibo", data.getString("platform"));
        assertEquals("wb-42", data.getString("open_id"));
        assertEquals("wb-token", data.getString("access_token"));
    }

    @Test
    public void socialSignInWithoutTheAppAnswersAFailure() throws Exception {
        bridge.account_getSocialInfo("{\"platform\":\"weibo\"}", "social2");
        assertEquals(-1, answer("social2").getInt("status"));
        assertEquals(start.app.getString(R.string.no_weibo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatSignInWithoutItsAppAnswersAFailure() throws Exception {
        bridge.account_getSocialInfo("{\"platform\":\"wechat\"}", "social3");
        assertEquals(-1, answer("social3").getInt("status"));
        assertEquals(start.app.getString(R.string.no_webchat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqSignInWithoutItsAppAnswersAFailure() throws Exception {
        bridge.account_getSocialInfo("{\"platform\":\"qq\"}", "social4");
        assertEquals(-1, answer("social4").getInt("status"));
    }

    @Test
    public void oneKeySignInShowsTheCarrierPageAndClosingItCancels() throws Exception {
        shadowOf((TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_READY);
        bridge.account_getSocialInfo("{\"platform\":\"onekey\"}", "social5");
        assertNull(answer("social5"));
        // the carrier's page is up; its "other ways to sign in" text closes it
        JVerificationInterface.getCustomUIConfig().getCustomViews().get(0).performClick();
        assertEquals(-2, answer("social5").getInt("status"));
        // the account SDK's BI event for that choice reaches the BI host
        postedBiLog("onekey_other_login_btn_click");
    }

    @Test
    public void aOneKeyPreLoginWithoutACarrierGatewayReportsItsFailureToTheBiHost() throws Exception {
        AccountSdk.getInstance().preLogin();
        postedBiLog("onekey_pre_login_fail");
    }

    @Test
    public void anAccountApiErrorCodeReachesTheBiHost() throws Exception {
        ErrorCodeUploader.reportError(500, "pass/web/signin timeout");
        String log = postedBiLog("pass/web/signin timeout");
        assertTrue(log, log.contains("http_code:500") && log.contains(ErrorCodeUploader.ACCOUNT_H5_PACKAGE));
    }

    @Test
    public void theSystemWebViewBridgeSignsInTheSameWay() throws Exception {
        scripts.clear();
        AccountJsBridge plain = new AccountJsBridge();
        plain.registerContext(activity);
        plain.setJSCallback(scripts::add);
        String cookie = start.webSignIn("lee", "lee-pass");
        plain.account_loginSuccess("{\"cookie\":\"" + cookie + "\"}", "login3");
        waitFor(() -> !scripts.isEmpty());
        assertTrue(scripts.get(0), scripts.get(0).contains("'login3',{\"data\":{\"username\":\"lee\"}"));
        assertEquals(20001, AccountManager.getInstance().getUserId());
    }

    @Test
    public void trialLoginSignsInAGuestThenThePageCloses() throws Exception {
        bridge.account_trialLogin("{}", "trial1");
        waitFor(() -> answer("trial1") != null);
        assertEquals(0, answer("trial1").getInt("status"));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        bridge.account_info("{}", "info2");
        assertTrue(answer("info2").getJSONObject("data").getBoolean("is_trial"));

        bridge.navigator_closeWindow("{}", "close1");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aValueThePageSavesEncryptedComesBackOnItsNextGet() throws Exception {
        bridge.encryptedSave("{\"key\":\"last\",\"value\":\"alice-pass\"}", "save1");
        assertEquals(0, answer("save1").getInt("status"));
        bridge.encryptedGet("{\"key\":\"last\"}", "get1");
        assertEquals("alice-pass", answer("get1").getJSONObject("data").getString("last"));
        bridge.encryptedGet("{\"key\":\"other\"}", "get2");
        assertEquals("", answer("get2").getJSONObject("data").getString("other"));
    }
}
