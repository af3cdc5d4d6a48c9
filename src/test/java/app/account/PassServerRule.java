package app.account;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import account.response.UserInfo;
import app.cache2.HttpRequestImpl;
import app.core.SdkConfig;
import app.di.component.ServerUrls;
import app.request.ChainedRequester;
import com.mitalia.classx.Session;
import net.jalvovia.request.result.HJRequestRegistry;
import stubserver.StubServer;

/**
 * The stand-in server for an account test, the app pointed at it (server_url) and its request
 * layer wired as the start-up wires it; no one signed in.
 */
public class PassServerRule extends ExternalResource {
    public StubServer server;
    public String base;
    public Application app;

    @Override
    protected void before() throws Throwable {
        server = new StubServer();
        base = server.start();
        app = RuntimeEnvironment.getApplication();
        SdkConfig.getInstance().setApplication(app);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        HJRequestRegistry.INSTANCE.init(new ChainedRequester(), new HttpRequestImpl());
        AccountManager.getInstance().clearListeners();
        AccountManager.getInstance().logout(app);
    }

    @Override
    protected void after() {
        AccountManager.getInstance().clearListeners();
        server.stop();
    }

    /** The account page's password sign-in, then the user handed to AccountManager. */
    public UserInfo signIn(String account, String password) throws Exception {
        return Session.signIn(account, password);
    }

    /** Runs the main looper until done, for up to 5 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        AppStart.waitFor(done);
    }
}
