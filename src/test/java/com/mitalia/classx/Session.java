package com.mitalia.classx;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import account.api.AccountApi2;
import account.converter.UserInfoConverter;
import account.data.UserTokenResult;
import account.request.AuthorizeRequest;
import account.response.UserInfo;
import app.account.AccountManager;
import app.di.component.ServerUrls;
import com.mitalia.classx.splash.SplashActivity;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

/**
 * For the start-path tests: the app pointed at the stand-in server, a user signed in as the account
 * login page does it (the pass API's password sign-in, then the user handed to the account SDK),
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

    /** The login page's password sign-in, then the user handed to the account SDK. */
    public static UserInfo signIn(String account, String password) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<UserTokenResult> answer = new ArrayList<>();
        AccountApi2.getInstance().authorize(app, new AuthorizeRequest.AuthorizeRequestBuilder(account, password).build(),
                new RestVolleyCallback<UserTokenResult>() {
                    @Override
                    public void onSuccess(int code, UserTokenResult data, Map<String, String> h, boolean n, long ms, String m) {
                        answer.add(data);
                    }
                });
        await(() -> !answer.isEmpty());
        UserInfo user = UserInfoConverter.convert(answer.get(0).getData());
        AccountManager.getInstance().loginWithAccount(app, user);
        return user;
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
