package com.quavivik.browser.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;

import app.core.SdkConfig;
import app.share.ShareDialog;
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
    private final X5WebBrowserJSEvent hjApp = new X5WebBrowserJSEvent();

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
        return open(url, title, false);
    }

    private X5HJWebViewActivity open(String url, String title, boolean passBack) {
        X5WebBrowserOptions options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setWebBrowserTitle(title)
                .setIsPassBack(passBack)
                .setIsShowActionBar(true)
                .setActionBarOptions(new ActionBarOptions.ActionBarOptionsBuilder()
                        .setBackgroundColor(Color.BLUE).setTitleColor(Color.WHITE).build())
                .build();
        X5HJWebBrowserSDK.getInstance().start(host, url, hjApp, options);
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

    private static String lastScript(X5HJWebView webView) {
        ShadowLooper.idleMainLooper();
        return PageEngine.shadow(webView).getLastLoadedUrl();
    }

    @Test
    public void thePageSetsTheTitleAndAnActionThatCallsBackIntoIt() {
        X5HJWebViewActivity page = open(base + "overview", "");
        PageEngine.load(page.getWebViewLayout().getWebView());
        hjApp.navigator_setTitle("{\"title\":\"Homework\"}", "cbTitle");
        hjApp.navigator_setAction("{\"data\":[{\"actionName\":\"onSave\",\"title\":\"Save\"}]}", "cbAction");
        ShadowLooper.idleMainLooper();
        assertEquals("Homework", page.getTitleView().getText().toString());
        TextView action = page.findViewById(R.id.web_browser_action);
        assertEquals("Save", action.getText().toString());
        action.performClick();
        assertTrue(lastScript(page.getWebViewLayout().getWebView()).contains("'onSave'"));
    }

    @Test
    public void withPassBackTheBackKeyGoesToThePage() {
        X5HJWebViewActivity page = open(base + "overview", "", true);
        PageEngine.load(page.getWebViewLayout().getWebView());
        page.onBackPressed();
        assertTrue(lastScript(page.getWebViewLayout().getWebView()).contains("onBackPressed"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void theShareIconOpensTheSharePanelWithWhatThePageSet() {
        X5HJWebViewActivity page = open(base + "overview", "");
        PageEngine.load(page.getWebViewLayout().getWebView());
        hjApp.service_setShareInfo("{\"title\":\"Lesson 3\",\"link\":\"" + base + "overview\"}", "cbShare");
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.web_browser_share_icon).performClick();
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof ShareDialog);
        assertEquals("Lesson 3", shadowOf(panel).getTitle().toString());
    }

    @Test
    public void aFileChooserOpensThePickerAndHandsThePageThePickedFile() {
        X5HJWebViewActivity page = open(base + "overview", "");
        android.webkit.WebView view = PageEngine.systemView(page.getWebViewLayout().getWebView());
        final Uri[][] picked = new Uri[1][];
        PageEngine.shadow(page.getWebViewLayout().getWebView()).getWebChromeClient()
                .onShowFileChooser(view, value -> picked[0] = value, new ImageChooserParams());
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("image/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        Uri file = Uri.parse("content://media/photo/1");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, picked[0][0]);
    }

    @Test
    public void aDownloadIsHandedToTheSystem() {
        X5HJWebViewActivity page = open(base + "overview", "");
        PageEngine.shadow(page.getWebViewLayout().getWebView()).getDownloadListener()
                .onDownloadStart(base + "files/lesson-500001.json", "ua", "", "application/json", 10);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(base + "files/lesson-500001.json", view.getDataString());
    }

    /** What the engine hands over when a page's <input type="file" accept="image/*"> is tapped. */
    private static class ImageChooserParams extends WebChromeClient.FileChooserParams {
        @Override public int getMode() { return MODE_OPEN; }
        @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        @Override public boolean isCaptureEnabled() { return false; }
        @Override public CharSequence getTitle() { return null; }
        @Override public String getFilenameHint() { return null; }
        @Override public Intent createIntent() { return null; }
    }
}
