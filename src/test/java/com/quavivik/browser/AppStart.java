package com.quavivik.browser;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.account.AccountManager;
import app.core.SdkConfig;
import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mitalia.classx.Session;
import com.mitalia.classx.splash.SplashActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as a user starts it, beside the stand-in server: the launcher's SplashActivity shows the
 * privacy agreement; "Agree" runs the deferred start-up; a user signs in through the account SDK;
 * the splash then opens the next screen.
 */
public final class AppStart {

    public final StubServer server = new StubServer();
    public String base;
    public Application app;
    public SplashActivity splash;
    public Dialog agreement;

    /** The launcher intent's activity with the app's server setting pointed at the stand-in server. */
    public AppStart launch() throws Exception {
        deviceCallbacks();
        base = server.start();
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the runtime config on this test's application (set once a class loader)
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        splash = Session.launch();
        agreement = ShadowDialog.getLatestDialog();
        return this;
    }

    /** The services the deferred start-up started, kept by the test that ran it (once a sandbox). */
    public static final List<Intent> STARTED_BY_START_UP = new ArrayList<>();

    /** "Agree": the deferred start-up runs. */
    public AppStart agree() {
        boolean first = !AppInitializer.INSTANCE.getInitialized();
        Session.agree();
        for (Intent service; first && (service = shadowOf(app).getNextStartedService()) != null; ) {
            STARTED_BY_START_UP.add(service);
        }
        return this;
    }

    /** An ARouter route with its "url" extra, as the app's screens open web pages. */
    public <T extends Activity> T route(String path, String url, Class<T> screen) {
        ARouter.getInstance().build(path).withString("url", url).navigation(splash);
        return open(shadowOf(splash).getNextStartedActivity(), screen);
    }

    /** The login page's password sign-in at the pass server, the user then handed to the account SDK. */
    public AppStart signIn(String account, String password) throws Exception {
        Session.signIn(account, password);
        return this;
    }

    /** The splash's timer runs out: the screen it opens, built from the intent it started. */
    public <T extends Activity> T next(Class<T> screen) {
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        return open(shadowOf(splash).getNextStartedActivity(), screen);
    }

    /** The activity an intent the app started names. */
    public static <T extends Activity> T open(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * On a device Retrofit hands its answers to the main thread (its platform is picked by the VM's
     * name, "Dalvik"); under the JVM it would answer on OkHttp's threads, where the screens may not
     * touch their views. Picked once per class loader, so a test class using this has a sandbox
     * of its own.
     */
    static void deviceCallbacks() throws Exception {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            java.lang.reflect.Method get = Class.forName("retrofit2.Platform").getDeclaredMethod("get");
            get.setAccessible(true);
            assertEquals("retrofit2.Platform$Android", get.invoke(null).getClass().getName());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Signs the user out, as a fresh process starts with no one signed in, and stops the server. */
    public void stop() {
        if (AccountManager.getInstance().isLoggedIn()) {
            AccountManager.getInstance().logout(app);
        }
        server.stop();
    }

    /** Runs the main looper until done, for up to 10 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }
}
