package com.quavivik.browser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.service.PreLoadX5Service;
import com.quavivik.browser.view.X5HJWebViewActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.core.SdkConfig;
import app.session.ClassXAccountManager;
import app.sdk.jsbridge.auth.AuthManager;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The X5 SDK's start-up as the app's account manager runs it (initBrowserSdks: init with the
 * app's options), and the SDK's calls into open pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5HJWebBrowserSDKTest {

    @After
    public void tearDown() {
        AccountIntruder.getInstance().setAccountHandler(null);
    }

    @Test
    public void theAppsInitGivesTheSdkItsOptionsStartsTheX5PreloadAndGivesUploadsTheUsersToken() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        AccountIntruder.getInstance().setAccountHandler(new SignedInAccount("token-9", null));

        new ClassXAccountManager().initBrowserSdks(app);
        X5WebBrowserOptions options = X5HJWebBrowserSDK.getInstance().getWebBrowserOptions();
        assertEquals(app.getString(com.mitalia.classx.account.R.string.classx_account_load_fail), options.getLoadFailText());
        assertFalse(options.isShowActionBar());
        assertSame(options.getActionBarOptions(), X5HJWebBrowserSDK.getInstance().getActionBarOptions());
        assertEquals("token-9", AuthManager.getProvider().getUserToken());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreLoadX5Service.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eventsReachTheOpenPagesAndLoadUrlTakesThePageOfTheTag() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            SdkConfig.getInstance().setApplication((Application) RuntimeEnvironment.getApplication());
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            X5HJWebBrowserSDK.getInstance().start(host, base + "overview",
                    new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().build());
            X5HJWebViewActivity page = Robolectric.buildActivity(X5HJWebViewActivity.class,
                    shadowOf(host).getNextStartedActivity()).setup().get();
            ShadowWebView shadow = PageEngine.shadow(page.getWebViewLayout().getWebView());

            X5HJWebBrowserSDK.getInstance().broadcastToJS("account_changed", "{}");
            assertTrue(shadow.getLastLoadedUrl().contains("fireEventFromNative('account_changed'"));
            X5HJWebBrowserSDK.getInstance().notifyJS(base + "overview", "lesson_done", "{}");
            assertTrue(shadow.getLastLoadedUrl().contains("fireEventFromNative('lesson_done'"));
            X5HJWebBrowserSDK.getInstance().loadUrl(base + "overview", base + "mall/index");
            assertEquals(base + "mall/index", shadow.getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
