package app.ui;

import android.app.Application;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * Part 8's tests start the app as the splash does once the user agrees to the privacy terms: the
 * application (ClassXApplication) is up, the app points at the stand-in server and the app's
 * start-up (AppInitializer: routes, account, browser and BI SDKs) runs.
 */
public final class AppStart {

    private AppStart() {
    }

    /** Starts the server and the app's start-up; returns the server's base URL. */
    public static String start(StubServer server) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = server.start();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        AppInitializer.INSTANCE.initialize(app);
        return base;
    }
}
