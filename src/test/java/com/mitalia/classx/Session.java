package com.mitalia.classx;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import account.api.AccountApi2;
import account.converter.UserInfoConverter;
import account.data.UserTokenResult;
import account.request.AuthorizeRequest;
import app.account.AccountManager;
import app.di.component.ServerUrls;
import com.quavivik.restvolley.webapi.RestVolleyCallback;

/**
 * For the start-path tests: the app pointed at the stand-in server, a user signed in as the account
 * login page does it (the pass API's password sign-in, then the user handed to the account SDK),
 * and waiting for the app's background work.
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

    public static void signIn(String account, String password) throws Exception {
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
        AccountManager.getInstance().loginWithAccount(app, UserInfoConverter.convert(answer.get(0).getData()));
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
