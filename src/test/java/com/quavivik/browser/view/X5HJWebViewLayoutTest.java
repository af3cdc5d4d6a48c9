package com.quavivik.browser.view;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.quavivik.browser.PageEngine;
import com.quavivik.browser.SignedInAccount;
import com.quavivik.browser.WebBrowserAccountHelper;
import com.quavivik.browser.X5WebBrowserInstanceManager;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.loading.FailPage;
import com.quavivik.browser.view.loading.LoadingPage;
import com.quavivik.x5browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonObject;

import app.account.AccountManager;
import app.bridge.BridgeConstants;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.session.ClassXAccountManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The embedded X5HJWebViewLayout as the tab and web screens use it: inflated in a screen, then
 * started on a page with the app's JS event.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5HJWebViewLayoutTest {

    private StubServer server;
    private String base;
    private X5HJWebViewLayout layout;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        SdkConfig.getInstance().setApplication((Application) RuntimeEnvironment.getApplication());
        // the stand-in server is the app's server, as the app's start sets it
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
    }

    @After
    public void tearDown() {
        AccountIntruder.getInstance().setAccountHandler(null);
        server.stop();
    }

    private ShadowWebView open(String page) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new X5HJWebViewLayout(screen, (AttributeSet) null);
        screen.setContentView(layout);
        layout.start(base + page, new X5WebBrowserJSEvent());
        return PageEngine.shadow(layout.getWebView());
    }

    /** As a screen that registers its own options under a new tag before it makes the layout. */
    private ShadowWebView openWith(X5WebBrowserOptions.X5WebBrowserOptionsBuilder options, String url) {
        String tag = "page-" + System.nanoTime();
        X5WebBrowserInstanceManager.getInstance().putWebBrowserOption(tag, options.setTag(tag).build());
        screen = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new X5HJWebViewLayout(screen, tag);
        screen.setContentView(layout);
        layout.start(url, new X5WebBrowserJSEvent());
        return PageEngine.shadow(layout.getWebView());
    }

    private <T extends View> T child(Class<T> type) {
        ViewGroup root = layout.findViewById(R.id.root_view);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void loadingPageAndProgressShowUntilThePageFinishes() {
        ShadowWebView page = openWith(new X5WebBrowserOptions.X5WebBrowserOptionsBuilder(), base + "mall/index");
        ProgressBar progress = layout.findViewById(R.id.loading_progress_bar);
        assertEquals(View.VISIBLE, child(LoadingPage.class).getVisibility());
        page.getWebChromeClient().onProgressChanged(PageEngine.systemView(layout.getWebView()), 50);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(90, progress.getProgress());

        assertEquals(200, PageEngine.load(layout.getWebView()));
        assertEquals(View.GONE, child(LoadingPage.class).getVisibility());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, child(FailPage.class).getVisibility());
    }

    @Test
    public void theTokenExpiredPageRefreshesTheTokenAndReloadsThePageWithIt() throws Exception {
        // the app's account handler, over a signed-in user of the stand-in pass server
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
        JsonObject tokens = server.store().issueTokens("10001");
        String oldToken = tokens.get("access_token").getAsString();
        AccountManager.getInstance().setAccessToken(oldToken);
        AccountManager.getInstance().setRefreshToken(tokens.get("refresh_token").getAsString());
        AccountIntruder.getInstance().setAccountHandler(new ClassXAccountManager.AccountHandlerImpl());
        ShadowWebView page = open("overview");
        assertEquals(oldToken, page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
        PageEngine.load(layout.getWebView());

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(layout.getWebView()),
                "https://passport.example/m/expired.aspx?returnUrl=x"));
        for (int i = 0; i < 1000 && oldToken.equals(page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(base + "overview", page.getLastLoadedUrl());
        String newToken = page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN);
        assertEquals("10001", server.store().userForToken(newToken).get("userId").getAsString());
    }

    @Test
    public void aFailedTokenRefreshSendsTheUserToLogIn() {
        SignedInAccount account = new SignedInAccount("token-1", null);
        AccountIntruder.getInstance().setAccountHandler(account);
        ShadowWebView page = open("overview");
        PageEngine.load(layout.getWebView());

        page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(layout.getWebView()),
                "https://passport.example/m/expired.aspx");
        assertEquals(1, account.loginRequests);
    }

    @Test
    public void linksCarryTheUserHeadersToTheUsersDomainsOnly() {
        AccountIntruder.getInstance().setAccountHandler(new SignedInAccount("token-1", null));
        ShadowWebView page = open("overview");
        PageEngine.load(layout.getWebView());

        page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(layout.getWebView()),
                "http://m.alpha.example/lesson");
        assertEquals("token-1", page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
        page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(layout.getWebView()),
                "http://other.example/page");
        assertEquals("http://other.example/page", page.getLastLoadedUrl());
        assertNull(page.getLastAdditionalHttpHeaders());
    }

    @Test
    public void aLoginReloadsTheOpenPageWithTheNewAccount() {
        SignedInAccount account = new SignedInAccount("token-1", null);
        AccountIntruder.getInstance().setAccountHandler(account);
        ShadowWebView page = open("overview");
        PageEngine.load(layout.getWebView());

        account.token = "token-7";
        WebBrowserAccountHelper.instance().notifyLogin();
        assertEquals(base + "overview", page.getLastLoadedUrl());
        assertEquals("token-7", page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
    }

    @Test
    public void aLoginReloadsAPageLeftForAnotherHostWithoutTheUserHeaders() {
        SignedInAccount account = new SignedInAccount("token-1", null);
        AccountIntruder.getInstance().setAccountHandler(account);
        ShadowWebView page = open("overview");
        PageEngine.load(layout.getWebView());

        page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(layout.getWebView()),
                "http://other.example/page");
        WebBrowserAccountHelper.instance().notifyLogin();
        assertEquals("http://other.example/page", page.getLastLoadedUrl());
        assertNull(page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
        assertNull(page.getLastAdditionalHttpHeaders().get("TracetNo"));
    }

    @Test
    public void anOfflinePackageIsServedThroughTheLocalHostAndKeptInItsFolder() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "package");
        folder.mkdirs();
        Files.write(new File(folder, "index.html").toPath(), "<p>offline</p>".getBytes(StandardCharsets.UTF_8));
        ShadowWebView page = openWith(new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setIsSupportOffline(true),
                "data://" + folder.getAbsolutePath() + "/index.html");
        assertEquals("http://local.example/index.html", page.getLastLoadedUrl());
        android.webkit.WebView view = PageEngine.systemView(layout.getWebView());
        WebResourceResponse response = page.getWebViewClient().shouldInterceptRequest(view, "http://local.example/index.html#top");
        assertEquals("text/html", response.getMimeType());
        assertEquals("<p>offline</p>", new String(response.getData().readAllBytes(), StandardCharsets.UTF_8));
        assertNull(page.getWebViewClient().shouldInterceptRequest(view, "http://local.example/../shared_prefs/x.xml"));
    }

    @Test
    public void anOnlinePagesRequestToTheLocalHostIsLeftToTheNetwork() {
        ShadowWebView page = open("overview");
        assertNull(page.getWebViewClient().shouldInterceptRequest(PageEngine.systemView(layout.getWebView()),
                "http://local.example/logo.png"));
    }

    @Test
    public void onATransparentPageTheLoadingIsASpinnerAndAFailedLoadClosesWithAToast() throws Exception {
        server.stop();
        openWith(new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setIsTransparent(true), base + "overview");
        LoadingPage loading = child(LoadingPage.class);
        assertEquals(View.VISIBLE, loading.findViewById(com.quavivik.commbrowser.R.id.loading_round_progress_layout).getVisibility());
        assertEquals(View.GONE, loading.findViewById(com.quavivik.commbrowser.R.id.loading_text_view).getVisibility());

        assertEquals(-1, PageEngine.load(layout.getWebView()));
        assertEquals(screen.getString(com.quavivik.x5browser.R.string.web_browser_loading_fail_transparent),
                ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void threeQuickTapsOpenTheDebugPanelWhenTheOptionsAllowIt() {
        openWith(new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setDebugPanelVisible(true), base + "overview");
        android.webkit.WebView view = PageEngine.systemView(layout.getWebView());
        for (int i = 0; i < 3; i++) {
            long time = SystemClock.uptimeMillis() + i * 100;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        assertEquals(View.VISIBLE, layout.findViewById(R.id.web_view_debug_panel).getVisibility());
    }

    @Test
    public void aPageInAFragmentKeepsItsJSEventWhenTheScreenIsRecreated() {
        X5WebBrowserJSEvent event = new X5WebBrowserJSEvent();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                X5HJWebViewFragment.newInstance(base + "overview", "page-" + System.nanoTime(), event), "page").commitNow();
        // a turn of the screen: the system recreates the screen and its fragments
        controller.recreate();
        X5HJWebViewFragment page = (X5HJWebViewFragment) controller.get().getSupportFragmentManager().findFragmentByTag("page");
        assertSame(event, PageEngine.shadow(page.getWebViewLayout().getWebView()).getJavascriptInterface(BridgeConstants.namespace));
    }
}
