package app.account;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import account.jsbridge.X5AccountJsBridge;
import app.core.SdkConfig;
import app.di.component.AppInitializer;
import app.session.UserManager;
import com.quavivik.account.app.MyAccountActivity;
import app.di.component.ServerUrls;
import com.mitalia.classx.R;
import com.mitalia.classx.Session;
import com.mitalia.classx.login.ui.LoginActivity;
import com.mitalia.classx.splash.SplashActivity;
import com.mitalia.classx.main.MainActivity;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The app from its start, beside the stand-in server: the app pointed at it (server_url), the
 * start-up SplashActivity runs once the user agrees (AppInitializer), then the screens the app
 * opens: LoginActivity, its login page with the account bridge, MainActivity.
 */
public class AppStart extends ExternalResource {
    /**
     * The start-up runs once per sandbox (process): the tests that start the app share a sandbox
     * of their own (this instrumentation config), so the start-up they run stays out of the
     * others' sandbox.
     */
    public static final String SANDBOX = "app.account";

    public StubServer server;
    public String base;
    public Application app;
    private final Consumer<Store> seed;

    public AppStart() {
        this(store -> { });
    }

    /** With the server's data as the app finds it when it starts (seed changes the store). */
    public AppStart(Consumer<Store> seed) {
        this.seed = seed;
    }

    @Override
    protected void before() throws Throwable {
        server = new StubServer();
        base = server.start();
        seed.accept(server.store());
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ServerUrls.PREF_SERVER_URL, base).commit();
        // the start-up runs once per process; tests of one sandbox share it, so the process-wide
        // config is pointed at this test's application, as a fresh process would have it
        SdkConfig.getInstance().setApplication(app);
        if (AppInitializer.INSTANCE.getInitialized()) {
            // the user an earlier test of this sandbox signed in
            AccountManager.getInstance().logout(app);
        }
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * The launcher screen (SplashActivity) asks for the privacy agreement; once the user agrees it
     * runs the start-up and, for a user not signed in, opens LoginActivity.
     */
    public LoginActivity openLogin() throws Exception {
        SplashActivity splash = Session.launch();
        Session.agree();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return next(splash, LoginActivity.class);
    }

    /** The login button's page; the account bridge is its "HJApp" interface. */
    public Activity openLoginPage(LoginActivity login) throws Exception {
        login.findViewById(R.id.btn_login).performClick();
        return next(login, Activity.class);
    }

    public static X5AccountJsBridge bridge(Activity page) {
        return (X5AccountJsBridge) pageView(page).getJavascriptInterface("HJApp");
    }

    /** The page's web view (the system one the X5 SDK falls back to): what it was told to load. */
    public static ShadowWebView pageView(Activity page) {
        return Shadow.extract(findWebView(page.getWindow().getDecorView()));
    }

    /**
     * Signs in on the login page as its own form does, then the page tells the bridge; the login
     * screen opens the main screen, which is created with its tabs.
     */
    public MainActivity signIn(String account, String password) throws Exception {
        LoginActivity login = openLogin();
        X5AccountJsBridge bridge = bridge(openLoginPage(login));
        bridge.account_loginSuccess("{\"cookie\":\"" + webSignIn(account, password) + "\"}", "login");
        return Robolectric.buildActivity(nextClass(login, MainActivity.class), nextIntent).create().get();
    }

    /** The account centre as the main screen opens it (UserManager.openUserCenter). */
    public static MyAccountActivity openAccountCentre(Activity main) throws Exception {
        UserManager.INSTANCE.openUserCenter(main);
        return next(main, MyAccountActivity.class);
    }

    /** What the login page's own sign-in form gives: the club-auth cookie. */
    public String webSignIn(String account, String password) throws Exception {
        return Session.webSignIn(base, account, password);
    }

    /** Builds the activity that `from` started next (waiting for it), as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return Robolectric.buildActivity(nextClass(from, expected), nextIntent).setup().get();
    }

    private static Intent nextIntent;

    /** The class of the activity that `from` started next (waiting for it). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> Class<T> nextClass(Activity from, Class<T> expected) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 200 && (intent = shadowOf(from).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("nothing started from " + from, intent);
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        assertTrue(cls.getName(), expected.isAssignableFrom(cls));
        nextIntent = intent;
        return (Class<T>) cls;
    }

    /** Runs the main looper until done, for up to 5 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /** Clicks the list's row that shows the given text, as a finger would. */
    public static void clickRow(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (shows(list.getAdapter().getView(i, null, list), text)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    public static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
