package com.quavivik.browser.view;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavivik.browser.PageEngine;
import com.quavivik.browser.SignedInAccount;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.core.SdkConfig;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        SdkConfig.getInstance().setApplication((Application) RuntimeEnvironment.getApplication());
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
        ShadowWebView page = open("mall/index");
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
    public void theTokenExpiredPageRefreshesTheTokenAndReloadsThePageWithIt() {
        SignedInAccount account = new SignedInAccount("token-1", "token-2");
        AccountIntruder.getInstance().setAccountHandler(account);
        ShadowWebView page = open("overview");
        assertEquals("token-1", page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
        PageEngine.load(layout.getWebView());

        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(PageEngine.systemView(layout.getWebView()),
                "https://passport.example/m/expired.aspx?returnUrl=x"));
        assertEquals(base + "overview", page.getLastLoadedUrl());
        assertEquals("token-2", page.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
        assertEquals(0, account.loginRequests);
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
}
