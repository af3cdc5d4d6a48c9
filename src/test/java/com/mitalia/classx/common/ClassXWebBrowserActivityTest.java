package com.mitalia.classx.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mitalia.classx.R;
import com.mitalia.classx.Session;
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent;
import com.mitalia.classx.login.ui.LoginActivity;
import com.quavivik.browser.view.X5HJWebViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.session.UserManager;
import stubserver.StubServer;

/** The app's web page with its JS bridge, opened as the login screen's links open it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.mitalia.classx.common")
public class ClassXWebBrowserActivityTest {

    @Test
    public void thePageLoadsWithItsTitleBarAndItsBridgeOpensPagesAndLogsOut() throws Exception {
        StubServer server = new StubServer();
        String base = server.start();
        try {
            Session.useServer(base);
            Robolectric.buildActivity(LoginActivity.class).setup();
            Session.signIn("alice", "alice-pass");
            Intent open = new Intent(RuntimeEnvironment.getApplication(), ClassXWebBrowserActivity.class)
                    .putExtra("url", base + "overview?navbar=1");
            ClassXWebBrowserActivity page = Robolectric.buildActivity(ClassXWebBrowserActivity.class, open).setup().get();
            assertEquals(View.VISIBLE, page.findViewById(R.id.fl_title).getVisibility());
            X5HJWebViewLayout layout = page.findViewById(R.id.hj_web_view_layout);
            ShadowWebView web = shadowOf((android.webkit.WebView) layout.getWebView().getView());
            assertEquals(base + "overview?navbar=1", web.getLastLoadedUrl());

            ClassXX5WebBrowserJSEvent bridge = (ClassXX5WebBrowserJSEvent) web.getJavascriptInterface("HJApp");
            bridge.navigator_open_url_inner("{\"url\":\"mall/index\"}", "");
            Intent inner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ClassXWebBrowserActivity.class.getName(), inner.getComponent().getClassName());
            assertEquals(base + "mall/index", inner.getStringExtra("url"));

            bridge.account_logout("{}", "");
            Session.await(() -> !UserManager.INSTANCE.isLogin());
            bridge.account_login("{}", "");
            Session.await(() -> shadowOf(page).peekNextStartedActivity() != null);
            assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertFalse(UserManager.INSTANCE.isLogin());
            assertTrue(page.findViewById(R.id.iv_back).performClick());
            assertTrue(page.isFinishing());
        } finally {
            server.stop();
        }
    }
}
