package com.quavivik.browser.processor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quavivik.browser.PageEngine;
import com.quavivik.browser.SignedInAccount;
import com.quavivik.browser.X5HJWebBrowserSDK;
import com.quavivik.browser.X5WebBrowserJSEvent;
import com.quavivik.browser.X5WebBrowserOptions;
import com.quavivik.browser.account.AccountIntruder;
import com.quavivik.browser.view.X5HJWebViewActivity;
import com.quavivik.browser.view.loading.LoadingPage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.core.SdkConfig;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The service_* calls a page of the full-screen browser makes on window.HJApp: each is handled by
 * its processor and answered through the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserProcessorsTest {

    private StubServer server;
    private X5HJWebViewActivity page;
    private final X5WebBrowserJSEvent hjApp = new X5WebBrowserJSEvent();

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        String base = server.start();
        Application app = (Application) RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        X5HJWebBrowserSDK.getInstance().start(host, base + "overview", hjApp,
                new X5WebBrowserOptions.X5WebBrowserOptionsBuilder().setIsShowActionBar(true).build());
        Intent intent = shadowOf(host).getNextStartedActivity();
        page = Robolectric.buildActivity(X5HJWebViewActivity.class, intent).setup().get();
        PageEngine.load(page.getWebViewLayout().getWebView());
    }

    @After
    public void tearDown() {
        AccountIntruder.getInstance().setAccountHandler(null);
        server.stop();
    }

    /** The answer the page got on the callback, from the last script run in it. */
    private JSONObject answer(String callbackId) throws Exception {
        ShadowLooper.idleMainLooper();
        String script = PageEngine.shadow(page.getWebViewLayout().getWebView()).getLastLoadedUrl();
        String prefix = "HJSDK.callbackFromNative('" + callbackId + "',";
        assertTrue(script, script.contains(prefix));
        return new JSONObject(script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')')));
    }

    @Test
    public void hideAndShowActionBarToggleThePagesBarAndAnswer() throws Exception {
        View bar = page.findViewById(com.quavivik.x5browser.R.id.web_browser_action_bar);
        hjApp.service_hideActionBar("{}", "cbHide");
        assertEquals(0, answer("cbHide").getInt("status"));
        assertEquals(View.GONE, bar.getVisibility());
        hjApp.service_showActionBar("{}", "cbShow");
        assertEquals(0, answer("cbShow").getInt("status"));
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void showAndHideLoadingToggleTheLoadingPage() throws Exception {
        View loading = find(page.getWebViewLayout(), LoadingPage.class);
        hjApp.service_showLoading("{}", "cbShow");
        assertEquals(0, answer("cbShow").getInt("status"));
        assertEquals(View.VISIBLE, loading.getVisibility());
        hjApp.service_hideLoading("{}", "cbHide");
        assertEquals(0, answer("cbHide").getInt("status"));
        assertEquals(View.GONE, loading.getVisibility());
    }

    @Test
    public void getEnvironmentAnswersTheUsersTokenAndTheApp() throws Exception {
        AccountIntruder.getInstance().setAccountHandler(new SignedInAccount("token-5", null));
        hjApp.service_getEnvironment("{}", "cbEnv");
        JSONObject data = answer("cbEnv").getJSONObject("data");
        assertEquals("token-5", data.getString("access_token"));
        assertEquals(page.getPackageName(), data.getString("package_name"));
        assertFalse(data.getBoolean("is_trial"));
    }

    @Test
    public void loginOpensTheLoginWhenSignedOutAndIsRefusedWhenSignedIn() throws Exception {
        SignedInAccount account = new SignedInAccount(null, null);
        AccountIntruder.getInstance().setAccountHandler(account);
        hjApp.service_login("{}", "cbLogin");
        ShadowLooper.idleMainLooper();
        assertEquals(1, account.loginRequests);

        account.token = "token-1";
        hjApp.service_login("{}", "cbLogin2");
        assertEquals(-1, answer("cbLogin2").getInt("status"));
        assertEquals(1, account.loginRequests);
    }

    @Test
    public void isAppExistAnswersWhetherThePackageIsInstalled() throws Exception {
        hjApp.service_isAppExist("{\"packageName\":\"" + page.getPackageName() + "\"}", "cbSelf");
        assertTrue(answer("cbSelf").getJSONObject("data").getBoolean("result"));
        hjApp.service_isAppExist("{\"packageName\":\"org.example.absent\"}", "cbAbsent");
        assertFalse(answer("cbAbsent").getJSONObject("data").getBoolean("result"));
    }

    @Test
    public void tracetNoIsRefusedToAPageOffTheDomainList() throws Exception {
        hjApp.tracetNo("{}", "cbTrace");
        assertEquals(-1, answer("cbTrace").getInt("status"));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
