package com.quavivik.browser;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.mitalia.classx.R;
import com.mitalia.classx.common.ClassXWebBrowserActivity;
import com.quavivik.browser.service.PreLoadX5Service;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.X5HJWebView;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.browser.view.X5HJWebViewLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import account.jsbridge.X5AccountJsBridge;
import app.account.AccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        assertEquals(AccountManager.getInstance().getAccessToken2(), env.getString("access_token"));
        assertEquals("10001", env.getString("user_id"));
    }

    @Test
    public void aTokenThatCannotBeRefreshedOpensTheHybridLoginPage() throws Exception {
        ClassXWebBrowserActivity screen = webScreen("overview");
        PageEngine.load(webView(screen));
        start.server.store().revoke(AccountManager.getInstance().getAccessToken2());
        AccountManager.getInstance().setRefreshToken2("unknown");

        ShadowWebView page = PageEngine.shadow(webView(screen));
        page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(webView(screen)),
                "https://passport.example/m/expired.aspx");
        AppStart.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        X5HJWebViewActivity login = AppStart.open(shadowOf(screen).getNextStartedActivity(), X5HJWebViewActivity.class);
        assertEquals(start.base + "doraemon/hybrid/hjPassport/login.html",
                PageEngine.shadow(login.getWebViewLayout().getWebView()).getLastLoadedUrl());
        assertTrue(hjApp(login.getWebViewLayout().getWebView()) instanceof X5AccountJsBridge);
    }
}
