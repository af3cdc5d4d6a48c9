package app.course;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import com.google.gson.JsonObject;

import org.robolectric.util.ReflectionHelpers;

import app.core.SdkConfig;
import app.image.util.PreferenceStore;
import app.di.component.ServerUrls;
import app.session.UserManager;
import com.mitalia.classx.Session;
import com.mitalia.classx.network.cache.CacheDatabase;
import stubserver.Store;
import stubserver.StubServer;

/**
 * The stand-in server for the course and schedule tests, with fresh data each time, always on one
 * port: the app's API clients keep the base URL they first read (ServerUrls + their path) for as
 * long as the test JVM's sandbox lives.
 */
public final class StandInServer {
    private static int port;
    private static StubServer server;

    private StandInServer() {
    }

    /** Starts the server, points the app at it and signs the given user in; returns its data. */
    public static Store start(Application app, String userId) throws Exception {
        stop();
        server = new StubServer(Store.load());
        String url = server.start(port);
        port = Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, url).commit();
        SdkConfig.getInstance().initLiteWithConfig(app, "1.0", "test");
        SdkConfig.getInstance().setApplication(app);
        UserManager.INSTANCE.init(app);
        SdkConfig.getInstance().setAccessToken(userId == null ? ""
                : server.store().issueTokens(userId).get("access_token").getAsString());
        return server.store();
    }

    /**
     * Starts the server, points the app at it and signs the user in as the login page does
     * (Session.signIn); MainActivity finds its tab set saved for that user.
     */
    public static Store signIn(Application app, String userId) throws Exception {
        stop();
        server = new StubServer(Store.load());
        String url = server.start(port);
        port = Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, url).commit();
        UserManager.INSTANCE.init(app);
        // The response cache's database stays open for the whole sandbox: empty it, as on a fresh
        // install, so no page an earlier test kept races this test's answer.
        CacheDatabase.get().getWritableDatabase().delete("cache", null, null);
        // Robolectric makes an Application per test, but ARouter, started once in the JVM, keeps
        // the first: point it at this test's, as a new process would.
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app);
        JsonObject user = server.store().user(userId);
        Session.signIn(user.get("userName").getAsString(), user.get("password").getAsString());
        PreferenceStore.INSTANCE.putString("tab_bean" + UserManager.INSTANCE.getLoginTime()
                + UserManager.INSTANCE.getUserId(), "{}");
        return server.store();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on other threads). */
    public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); // frames and short delays too
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) fail("not reached");
    }

    public static StubServer server() {
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The next value the live data gets (null included) after the request, running the main looper meanwhile. */
    public static <T> T next(LiveData<T> data, Runnable request) throws InterruptedException {
        AtomicBoolean armed = new AtomicBoolean();
        AtomicBoolean got = new AtomicBoolean();
        AtomicReference<T> value = new AtomicReference<>();
        Observer<T> observer = t -> {
            if (armed.get()) {
                value.set(t);
                got.set(true);
            }
        };
        data.observeForever(observer);
        armed.set(true);
        request.run();
        for (int i = 0; i < 500 && !got.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        data.removeObserver(observer);
        if (!got.get()) fail("no answer");
        return value.get();
    }
}
