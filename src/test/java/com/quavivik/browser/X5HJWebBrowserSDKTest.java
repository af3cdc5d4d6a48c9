package com.quavivik.browser;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.service.PreLoadX5Service;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core.SdkConfig;
import app.sdk.jsbridge.auth.AuthManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The X5 SDK's start-up as the app's account manager runs it: init with the app's options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class X5HJWebBrowserSDKTest {

    @After
    public void tearDown() {
        AccountIntruder.getInstance().setAccountHandler(null);
    }

    @Test
    public void initTakesTheOptionsStartsTheX5PreloadAndGivesUploadsTheUsersToken() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        AccountIntruder.getInstance().setAccountHandler(new SignedInAccount("token-9", null));
        X5WebBrowserOptions options = new X5WebBrowserOptions.X5WebBrowserOptionsBuilder()
                .setIsShowActionBar(false).build();

        X5HJWebBrowserSDK.getInstance().init(app, options);
        assertSame(options, X5HJWebBrowserSDK.getInstance().getWebBrowserOptions());
        assertSame(options.getActionBarOptions(), X5HJWebBrowserSDK.getInstance().getActionBarOptions());
        assertEquals("token-9", AuthManager.getProvider().getUserToken());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PreLoadX5Service.class.getName(), started.getComponent().getClassName());
        PreLoadX5Service service = Robolectric.buildService(PreLoadX5Service.class, started).create().startCommand(0, 1).get();
        for (int i = 0; i < 250 && !service.isViewInitFinished(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(service.isViewInitFinished());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
