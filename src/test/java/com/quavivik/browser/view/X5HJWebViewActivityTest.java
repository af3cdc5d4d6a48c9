package com.quavivik.browser.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.quavivik.browser.ActionBarOptions;
import com.quavivik.browser.PageEngine;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.x5browser.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

import app.core.SdkConfig;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen browser as the app opens it: X5HJWebBrowserSDK.start on a page of the stand-in
 * server, with the options' title and action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5HJWebViewActivityTest {

    private StubServer server;
    private String base;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        base = server.start();
        SdkConfig.getInstance().setApplication((Application) RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private X5HJWebViewActivity open(String url, String title) {
        X5WebBrowserOptions options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setWebBrowserTitle(title)
                .setIsShowActionBar(true)
                .setActionBarOptions(new ActionBarOptions.ActionBarOptionsBuilder()
                        .setBackgroundColor(Color.BLUE).setTitleColor(Color.WHITE).build())
                .build();
        X5HJWebBrowserSDK.getInstance().start(host, url, new X5WebBrowserJSEvent(), options);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(X5HJWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(X5HJWebViewActivity.class, intent).setup().get();
    }

    @Test
    public void startOpensThePageWithTheOptionsTitleAndActionBar() {
        X5HJWebViewActivity page = open(base + "overview", "Lessons");
        assertEquals(base + "overview", PageEngine.shadow(page.getWebViewLayout().getWebView()).getLastLoadedUrl());
        assertEquals(200, PageEngine.load(page.getWebViewLayout().getWebView()));
        View actionBar = page.findViewById(R.id.web_browser_action_bar);
        assertEquals(View.VISIBLE, actionBar.getVisibility());
        assertEquals("Lessons", page.getTitleView().getText().toString());
        assertEquals(Color.WHITE, page.getTitleView().getCurrentTextColor());
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        X5HJWebViewActivity page = open(base + "overview", "");
        X5HJWebView webView = page.getWebViewLayout().getWebView();
        PageEngine.load(webView);
        assertEquals("Mine", page.getTitleView().getText().toString());
        webView.loadUrl(base + "mall/index");
        PageEngine.load(webView);

        page.onBackPressed();
        assertEquals(base + "overview", webView.getUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aLoadErrorShowsTheFailPageAndRetryReloads() throws Exception {
        server.stop();
        X5HJWebViewActivity page = open(base + "overview", "");
        X5HJWebView webView = page.getWebViewLayout().getWebView();
        assertEquals(-1, PageEngine.load(webView));
        View retry = page.findViewById(com.quavivik.commbrowser.R.id.web_view_retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(X5HJWebViewLayout.WEB_ERROR_PAGE_TITLE, page.getTitleView().getText().toString());

        server = new StubServer();
        server.start(new URL(base).getPort());
        webView.loadUrl("javascript:void(0)");
        retry.performClick();
        assertEquals(base + "overview", PageEngine.shadow(webView).getLastLoadedUrl());
        assertEquals(200, PageEngine.load(webView));
        assertEquals(View.GONE, retry.getVisibility());
    }
}
