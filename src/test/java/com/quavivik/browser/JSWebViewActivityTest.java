package com.quavivik.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.util.WebViewUtils;
import com.quavivik.browser.view.HJWebView;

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
import app.di.component.ServerUrls;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The system-WebView browser for when X5 is off: HJWebBrowserSDK.start opens JSWebViewActivity
 * on a page of the stand-in server, in an HJWebViewLayout over android.webkit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSWebViewActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = new StubServer();
        SdkConfig.getInstance().setApplication((Application) RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AccountIntruder.getInstance().setAccountHandler(null);
        server.stop();
    }

    @Test
    public void startOpensThePageInTheSystemWebViewAndBackCloses() throws Exception {
        String base = server.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder()
                .setIsShowActionBar(true).setWebBrowserTitle("").build();
        HJWebBrowserSDK.getInstance().start(host, base + "mall/index", new WebBrowserJSEvent(), options);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(JSWebViewActivity.class.getName(), intent.getComponent().getClassName());
        JSWebViewActivity page = Robolectric.buildActivity(JSWebViewActivity.class, intent).setup().get();

        HJWebView webView = page.getWebViewLayout().getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(base + "mall/index", shadow.getLastLoadedUrl());
        assertEquals(200, PageEngine.load(webView));
        assertEquals("Discover", page.getTitleView().getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(com.quavivik.browser.R.id.web_browser_action_bar).getVisibility());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheFailPageAndRetryReloads() throws Exception {
        String base = server.start();
        server.stop();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebBrowserSDK.getInstance().start(host, base + "overview", new WebBrowserJSEvent(),
                new WebBrowserOptions.WebBrowserOptionsBuilder().build());
        JSWebViewActivity page = Robolectric.buildActivity(JSWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        HJWebView webView = page.getWebViewLayout().getWebView();
        assertEquals(-1, PageEngine.load(webView));
        View retry = page.findViewById(com.quavivik.commbrowser.R.id.web_view_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());

        server = new StubServer();
        server.start(new java.net.URL(base).getPort());
        webView.loadUrl("javascript:void(0)");
        retry.performClick();
        assertEquals(base + "overview", shadowOf(webView).getLastLoadedUrl());
        assertEquals(200, PageEngine.load(webView));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void aLoginReloadsAPageLeftForAnotherHostWithoutTheUserHeaders() throws Exception {
        String base = server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
        AccountIntruder.getInstance().setAccountHandler(new SignedInAccount("token-1", null));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        HJWebBrowserSDK.getInstance().start(host, base + "overview", new WebBrowserJSEvent(),
                new WebBrowserOptions.WebBrowserOptionsBuilder().build());
        JSWebViewActivity page = Robolectric.buildActivity(JSWebViewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        HJWebView webView = page.getWebViewLayout().getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("token-1", shadow.getLastAdditionalHttpHeaders().get(WebViewUtils.ACCESS_TOKEN));
        PageEngine.load(webView);

        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/page");
        WebBrowserAccountHelper.instance().notifyLogin();
        assertEquals("http://other.example/page", shadow.getLastLoadedUrl());
        assertNull(shadow.getLastAdditionalHttpHeaders());
    }

    @Test
    public void aPageStartedWithoutOptionsTakesTheSdksOptions() throws Exception {
        String base = server.start();
        WebBrowserOptions sdkOptions = HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        WebBrowserOptions options = new WebBrowserOptions.WebBrowserOptionsBuilder().setAutoPlayMedia(true).build();
        options.setIsSupportOffline(true);
        HJWebBrowserSDK.getInstance().init(RuntimeEnvironment.getApplication(), options);
        // the device is offline: only a page that supports offline is loaded
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            HJWebBrowserSDK.getInstance().start(host, base + "overview", new WebBrowserJSEvent(), null);
            JSWebViewActivity page = Robolectric.buildActivity(JSWebViewActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            assertFalse(page.getWebViewLayout().getWebView().getSettings().getMediaPlaybackRequiresUserGesture());
            assertEquals(base + "overview", shadowOf(page.getWebViewLayout().getWebView()).getLastLoadedUrl());
        } finally {
            HJWebBrowserSDK.getInstance().init(RuntimeEnvironment.getApplication(), sdkOptions);
        }
    }
}
