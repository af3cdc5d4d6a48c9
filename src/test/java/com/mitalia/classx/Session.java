package com.mitalia.classx;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.jsbridge.X5AccountJsBridge;
import account.response.UserInfo;
import app.account.AccountManager;
import app.di.component.ServerUrls;
import com.mitalia.classx.splash.SplashActivity;

/**
 * For the start-path tests: the app pointed at the stand-in server, a user signed in as the account
 * login page does it (its sign-in form, then its account bridge),
 * the launcher's splash and its privacy agreement, and waiting for the app's background work.
 */
public final class Session {
    private Session() {
    }

    /**
     * Also makes Retrofit take the platform of a device: it tells Android by the VM's name, which
     * on this host JVM is not "Dalvik", and only on Android does it hand responses to the main
     * thread, as the screens' callbacks expect. Retrofit reads the name once per sandbox.
     */
    public static void useServer(String base) {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new retrofit2.Retrofit.Builder().baseUrl(base).build();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ServerUrls.PREF_SERVER_URL, base).commit();
    }

    /**
     * The launcher intent's activity (SplashActivity) as the system starts it, once its privacy
     * agreement shows (the saved answer is read off the main thread first).
     */
    public static SplashActivity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Dialog shown = ShadowDialog.getLatestDialog();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != shown);
        return splash;
    }

    /** "Agree" on the agreement shown: the splash runs the deferred start-up (AppInitializer). */
    public static void agree() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The login page's own sign-in form (the club-auth cookie of the pass host), then the page
     * tells its account bridge, which hands the user the server gives to the account SDK.
     */
    public static UserInfo signIn(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = PreferenceManager.getDefaultSharedPreferences(app).getString(ServerUrls.PREF_SERVER_URL, null);
        String before = AccountManager.getInstance().getAccessToken();
        X5AccountJsBridge bridge = new X5AccountJsBridge();
        bridge.registerContext(app);
        bridge.account_loginSuccess("{\"cookie\":\"" + webSignIn(base, account, password) + "\"}", "login");
        await(() -> !java.util.Objects.equals(before, AccountManager.getInstance().getAccessToken()));
        return AccountManager.getInstance().getUserInfo();
    }

    /** What the login page's own sign-in form gives: the club-auth cookie. */
    public static String webSignIn(String base, String account, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + "pass/web/signin").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return reply.getJSONObject("data").getString("club_auth_cookie");
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("timed out", !done.getAsBoolean());
    }
}
