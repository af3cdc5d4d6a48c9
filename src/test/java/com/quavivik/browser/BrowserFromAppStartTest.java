package com.quavivik.browser;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mitalia.classx.R;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent;
import com.mitalia.classx.login.ui.LoginActivity;
import com.mitalia.classx.main.MainActivity;
import androidx.viewpager2.widget.ViewPager2;
import com.quavivik.browser.view.HJWebView;
import com.quavivik.browser.service.PreLoadX5Service;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewLayout;
import com.quavivik.journalbi.journal.BIJournalService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import account.jsbridge.X5AccountJsBridge;
import app.account.AccountManager;
import bi.db.EventDbHelper;
import bi.db.LogRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser's jobs as the app reaches them from its start: the launcher's splash and privacy
 * agreement, the deferred start-up, a signed-in user, the screens and routes that open web pages.
 */
@RunWith(RobolectricTestRunner.class)
// The deferred start-up and Retrofit's platform are once per class loader: a sandbox of its own
// (a distinct instrumentation config), as a fresh process.
@Config(instrumentedPackages = "com.quavivik.browser.start")
public class BrowserFromAppStartTest {

    private final AppStart start = new AppStart();

    @After
    public void tearDown() {
        start.stop();
    }

    private ClassXWebBrowserActivity webScreen(String page) throws Exception {
        start.launch().agree().signIn("alice", "alice-pass");
        return start.route("/common/web/browser", start.base + page, ClassXWebBrowserActivity.class);
    }

    private static X5HJWebView webView(ClassXWebBrowserActivity screen) {
        return ((X5HJWebViewLayout) screen.findViewById(R.id.hj_web_view_layout)).getWebView();
    }

    /** The page's window.HJApp. */
    private static X5WebBrowserJSEvent hjApp(X5HJWebView webView) {
        return (X5WebBrowserJSEvent) PageEngine.shadow(webView).getJavascriptInterface("HJApp");
    }

    /** The payload of the page's HJSDK.callbackFromNative('id', payload) script. */
    private static JSONObject answer(ShadowWebView page, String callbackId) throws Exception {
        String script = page.getLastLoadedUrl();
        String prefix = "HJSDK.callbackFromNative('" + callbackId + "',";
        assertTrue(script, script.contains(prefix));
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
    }

    @Test
    public void aLinkInThePrivacyAgreementOpensTheFullScreenBrowser() throws Exception {
        start.launch();
        android.webkit.WebView policy = start.agreement.findViewById(R.id.user_agreement_webview);
        ShadowWebView shadowPolicy = Shadow.extract(policy);
        assertTrue(shadowPolicy.getWebViewClient().shouldOverrideUrlLoading(policy, start.base + "overview"));

        X5HJWebViewActivity page = AppStart.open(shadowOf(start.splash).getNextStartedActivity(), X5HJWebViewActivity.class);
        assertEquals(200, PageEngine.load(page.getWebViewLayout().getWebView()));
        assertEquals("Mine", page.getTitleView().getText().toString());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void theWebRouteShowsThePageWithTheUsersToken() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("overview");
        ShadowWebView page = PageEngine.shadow(webView(screen));
        assertEquals(start.base + "overview", page.getLastLoadedUrl());
        String token = page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN);
        assertEquals("10001", start.server.store().userForToken(token).get("userId").getAsString());
        assertEquals(200, PageEngine.load(webView(screen)));
        assertFalse(screen.findViewById(com.quavivik.commbrowser.R.id.web_view_retry_button).isShown());
    }

    /** The web view of a main-screen tab (the pager's fragment "f" + position), once shown. */
    private static X5HJWebView tab(MainActivity main, int position) throws Exception {
        ((ViewPager2) main.findViewById(R.id.vp2_main)).setCurrentItem(position, false);
        AppStart.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("f" + position) != null);
        View page = main.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
        return ((X5HJWebViewLayout) page.findViewById(R.id.hj_web_view_layout)).getWebView();
    }

    @Test
    public void theDiscoverAndMineTabsShowTheOrganisationsMallAndTheUsersPage() throws Exception {
        MainActivity main = start.launch().agree().signIn("alice", "alice-pass").next(MainActivity.class);
        AppStart.waitFor(() -> ((ViewPager2) main.findViewById(R.id.vp2_main)).getAdapter() != null);
        X5HJWebView discover = tab(main, 0);
        assertEquals(start.base + "mall/index", PageEngine.shadow(discover).getLastLoadedUrl());
        assertEquals(200, PageEngine.load(discover));

        ShadowWebView mine = PageEngine.shadow(tab(main, 3));
        assertEquals(start.base + "overview", mine.getLastLoadedUrl());
        String token = mine.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN);
        assertEquals("10001", start.server.store().userForToken(token).get("userId").getAsString());
    }

    @Test
    public void signingOutFromThePageLoadsItAgainWithoutTheUsersToken() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("overview");
        ShadowWebView page = PageEngine.shadow(webView(screen));
        PageEngine.load(webView(screen));
        ((ClassXX5WebBrowserJSEvent) hjApp(webView(screen))).account_logout("{}", "cbLogout");
        AppStart.waitFor(() -> !AccountManager.getInstance().isLoggedIn());
        assertEquals(start.base + "overview", page.getLastLoadedUrl());
        assertNull(page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
    }

    @Test
    public void aPageThatCannotLoadShowsTheFailPageAndItsLoadingCallShowsTheDialog() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("overview");
        start.server.stop();
        assertEquals(-1, PageEngine.load(webView(screen)));
        View retry = screen.findViewById(com.quavivik.commbrowser.R.id.web_view_retry_button);
        assertTrue(retry.isShown());

        hjApp(webView(screen)).ui_loading("{\"action\":\"show\"}", "cbLoading");
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theStartUpStartsTheX5PreloadAndGivesTheSdkTheAppsOptions() throws Exception {
        start.launch().agree();
        boolean preload = false;
        for (Intent service : AppStart.STARTED_BY_START_UP) {
            preload |= PreLoadX5Service.class.getName().equals(service.getComponent().getClassName());
        }
        assertTrue(preload);
        assertEquals(start.app.getString(com.mitalia.classx.account.R.string.classx_account_load_fail),
                X5HJWebBrowserSDK.getInstance().getWebBrowserOptions().getLoadFailText());
    }

    @Test
    public void aPagesBridgeCallIsAnsweredWithTheSignedInUser() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("overview");
        PageEngine.load(webView(screen));
        hjApp(webView(screen)).service_getEnvironment("{}", "cbEnv");
        ShadowLooper.idleMainLooper();
        JSONObject env = answer(PageEngine.shadow(webView(screen)), "cbEnv").getJSONObject("data");
        assertEquals(AccountManager.getInstance().getAccessToken(), env.getString("access_token"));
        assertEquals("10001", env.getString("user_id"));
    }

    @Test
    public void aPagesNetworkRequestGoesThroughTheAppsRequestStackAndIsAnsweredInThePage() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("overview");
        ShadowWebView page = PageEngine.shadow(webView(screen));
        PageEngine.load(webView(screen));
        hjApp(webView(screen)).network_request("{\"host\":\"" + start.base + "\",\"path\":\"mall/index\","
                + "\"method\":\"GET\",\"success\":\"cbOk\",\"failure\":\"cbFail\"}", "cbReq");
        AppStart.waitFor(() -> page.getLastLoadedUrl().contains("'cbOk'"));
        assertTrue(page.getLastLoadedUrl().contains("Courses of Demo School"));
    }

    @Test
    public void aPagesAnalyticsEventIsKeptInTheBiJournalTheStartUpRegistered() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("mall/index");
        PageEngine.load(webView(screen));
        hjApp(webView(screen)).bi_onEvent("{\"event_id\":\"mall_banner_click\","
                + "\"ext_json\":{\"banner\":\"spring-sale\"}}", "cbBi");
        // the page's event goes through the app's analytics to the BI journal service it starts
        BIJournalService journal = Robolectric.buildService(BIJournalService.class).create().get();
        EventDbHelper db = EventDbHelper.getInstance(start.app);
        int[] startId = {0};
        AppStart.waitFor(() -> {
            for (Intent intent; (intent = shadowOf(start.app).getNextStartedService()) != null; ) {
                if (BIJournalService.class.getName().equals(intent.getComponent().getClassName())) {
                    journal.onStartCommand(intent, 0, ++startId[0]);
                }
            }
            for (LogRecord row : db.queryPendingLogs(100)) {
                if (row.toData(start.app).contains("spring-sale")) return true;
            }
            return false;
        });
    }

    /** No user: the splash opens the login screen, whose button opens the hybrid login page. */
    private X5HJWebViewActivity loginPage() throws Exception {
        LoginActivity login = start.launch().agree().next(LoginActivity.class);
        login.findViewById(R.id.btn_login).performClick();
        AppStart.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return AppStart.open(shadowOf(login).getNextStartedActivity(), X5HJWebViewActivity.class);
    }

    @Test
    public void theLoginButtonOpensTheHybridLoginPageWithTheAccountBridge() throws Exception {
        X5HJWebViewActivity login = loginPage();
        assertEquals(start.base + "doraemon/hybrid/hjPassport/login.html",
                PageEngine.shadow(login.getWebViewLayout().getWebView()).getLastLoadedUrl());
        assertTrue(hjApp(login.getWebViewLayout().getWebView()) instanceof X5AccountJsBridge);
    }

    @Test
    public void theLoginPageKeepsTheAppsBrowserOptions() throws Exception {
        X5HJWebViewActivity login = loginPage();
        // the app's X5 options (ClassXAccountManager) let media play without a gesture
        assertFalse(PageEngine.systemView(login.getWebViewLayout().getWebView()).getSettings()
                .getMediaPlaybackRequiresUserGesture());
    }

    @Test
    public void aNewBrowserTheLoginPageOpensIsTheSystemWebViewPage() throws Exception {
        X5HJWebViewActivity login = loginPage();
        ((X5AccountJsBridge) hjApp(login.getWebViewLayout().getWebView()))
                .navigator_openNewBrowser("{\"url\":\"" + start.base + "mall/index\"}", "cbOpen");
        AppStart.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        JSWebViewActivity page = AppStart.open(shadowOf(login).getNextStartedActivity(), JSWebViewActivity.class);
        HJWebView webView = page.getWebViewLayout().getWebView();
        assertEquals(start.base + "mall/index", shadowOf(webView).getLastLoadedUrl());
        assertEquals(200, PageEngine.load(webView));
        assertEquals("Discover", page.getTitleView().getText().toString());
    }
}
