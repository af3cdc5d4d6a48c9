package app.ui;

import android.app.Application;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import com.mitalia.classx.Session;

import app.core.SdkConfig;
import app.di.component.AppInitializer;
import stubserver.StubServer;

/**
 * Tests start the app as a user does: the splash, whose privacy agreement they agree to: the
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
        // the server setting, and Retrofit answering on the main thread as on a device
        Session.useServer(base);
        // one process is one application on a device; tests that share a sandbox each have their
        // own, which the process-wide SdkConfig must hold as ClassXApplication.onCreate meant
        SdkConfig.getInstance().setApplication(app);
        if (!AppInitializer.INSTANCE.getInitialized()) {
            // the launcher's splash, and "agree" on its privacy agreement
            Session.launch();
            Session.agree();
        }
        return base;
    }

    @Override
    protected void after() {
        server.stop();
    }
}
