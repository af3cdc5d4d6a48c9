package com.mitalia.classx.mine;

import static app.course.StandInServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.mitalia.classx.R;
import com.mitalia.classx.Session;
import com.mitalia.classx.js.ClassXX5WebBrowserJSEvent;
import com.mitalia.classx.main.MainActivity;
import com.quavivik.browser.view.X5HJWebViewLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import app.course.StandInServer;

/** The Mine tab of the main screen for a signed-in user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// The start-up is once per process: a sandbox of its own, as a fresh process.
@Config(instrumentedPackages = "com.mitalia.classx.mine")
public class MineFragmentTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theMineTabShowsTheUsersOverviewPageAndAUserUpdateFromItReloadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.signIn(app, "10001");
        String base = StandInServer.server().baseUrl();
        Session.useServer(base);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_main);
        await(() -> tabs.getTabCount() == 3);
        tabs.getTabAt(2).select();
        await(() -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MineFragment && f.getView() != null));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        X5HJWebViewLayout layout = mine.requireView().findViewById(R.id.hj_web_view_layout);
        ShadowWebView web = shadowOf((WebView) layout.getWebView().getView());
        assertEquals(base + "overview", web.getLastLoadedUrl());

        // the page changed the user's details: it tells the app, which shows the page again
        int reloads = web.getReloadInvocations();
        ((ClassXX5WebBrowserJSEvent) web.getJavascriptInterface("HJApp"))
                .account_updateUserInfo("{\"nickname\":\"Ally\",\"userId\":\"10001\",\"username\":\"alice\",\"avatar\":\"\"}", "");
        await(() -> web.getReloadInvocations() == reloads + 1);
    }
}
