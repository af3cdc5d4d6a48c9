package app.ui;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import app.core.SdkConfig;
import app.di.component.AppInitializer;
import app.di.component.ServerUrls;
import stubserver.StubServer;

/**
 * Part 8's tests start the app as the splash does once the user agrees to the privacy terms: the
 * application (ClassXApplication) is up, the app points at the stand-in server and the app's
 * start-up (AppInitializer: routes, account, browser and BI SDKs) runs. The server stops after
 * the test.
 */
public final class AppStart extends ExternalResource {

    public final StubServer server = new StubServer();

    /** Starts the server and the app's start-up; returns the server's base URL. */
    public String start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = server.start();
        // On a device Retrofit hands answers to the main thread, where the screens' callbacks
        // expect them; it does so on a VM named Dalvik only, and reads the name once per sandbox.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder().baseUrl(base).build();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // one process is one application on a device; tests that share a sandbox each have their
        // own, which the process-wide SdkConfig must hold as ClassXApplication.onCreate meant
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        AppInitializer.INSTANCE.initialize(app);
        return base;
    }

    @Override
    protected void after() {
        server.stop();
    }
}
