package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.mitalia.classx.R;
import com.mitalia.classx.splash.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * The app's start as a user meets it, for part 7's tests: the stand-in server, the app pointed at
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
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        // The saved answer is read off the main thread before the dialog shows.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return this;
    }

    /** The screen the splash opens after its delay, created as the system would create it. */
    @SuppressWarnings("unchecked")
    public Activity next() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
