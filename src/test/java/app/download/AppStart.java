package app.download;

import static app.task.TaskRunnersTest.waitOnMain;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import account.api.AccountApi2;
import account.converter.UserInfoConverter;
import account.data.UserTokenResult;
import account.request.AuthorizeRequest;
import app.account.AccountManager;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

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
        // Retrofit hands responses to the main thread only on Android, which it tells by the VM's
        // name (read once per sandbox); the screens' callbacks expect the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new retrofit2.Retrofit.Builder().baseUrl(base).build();
        System.setProperty("java.vm.name", vm);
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

    /** The account page's password sign-in (the pass API), the user then handed to the account SDK. */
    public void signIn(String account, String password) throws Exception {
        List<UserTokenResult> answer = new CopyOnWriteArrayList<>();
        AccountApi2.getInstance().authorize(app, new AuthorizeRequest.AuthorizeRequestBuilder(account, password).build(),
                new RestVolleyCallback<UserTokenResult>() {
                    @Override
                    public void onSuccess(int code, UserTokenResult data, Map<String, String> h, boolean n, long ms, String m) {
                        answer.add(data);
                    }
                });
        waitOnMain(() -> !answer.isEmpty());
        AccountManager.getInstance().loginWithAccount(app, UserInfoConverter.convert(answer.get(0).getData()));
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
