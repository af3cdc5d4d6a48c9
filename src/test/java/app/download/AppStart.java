package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mitalia.classx.Session;
import com.mitalia.classx.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

/**
 * The app's start as a user meets it: the stand-in server, the app pointed at
 * it (server_url), the launcher's splash with its privacy agreement accepted, which runs the
 * deferred start-up (AppInitializer). The start-up runs once per process: a test class using this
 * has a sandbox of its own (a distinct instrumentation config), as a new process would.
 */
public final class AppStart {
    public final StubServer server = new StubServer();
    public String base;
    public Application app;
    private SplashActivity splash;

    public AppStart agree() throws Exception {
        base = server.start();
        app = RuntimeEnvironment.getApplication();
        // the server setting, and Retrofit handing responses to the main thread as on a device
        Session.useServer(base);
        splash = Session.launch();
        Session.agree();
        return this;
    }

    /** The account page's password sign-in (the pass API), the user then handed to the account SDK. */
    public void signIn(String account, String password) throws Exception {
        Session.signIn(account, password);
    }

    /** The screen the splash opens after its delay, created as the system would create it. */
    public Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        return open(shadowOf(splash).getNextStartedActivity());
    }

    /** The activity an intent names, created as the system would create it. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
