package app.account.util;

import android.content.Context;

import com.quavivik.account.app.MyAccountActivity;
import com.quavivik.common.preference.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.AccountConfig;

/**
 * Opens the account centre and tells the callbacks registered for the app's account key what
 * happened there (opened, a platform unbound); keeps the Weibo token a sign-in brings.
 */
public final class ActivityLauncher {
    public static final String KEY_WEIBO_UID = "weibo_uid";
    public static final String KEY_WEIBO_TOKEN = "weibo_access_token";

    public interface LaunchCallback {
        void onLaunched(Context context);

        void onUnbind(Context context);
    }

    private static final Map<String, List<LaunchCallback>> CALLBACKS = new HashMap<>();

    private ActivityLauncher() {
    }

    public static void launch(Context context, LaunchCallback callback) {
        if (callback != null) {
            synchronized (CALLBACKS) {
                List<LaunchCallback> list = CALLBACKS.get(key());
                if (list == null) {
                    list = new ArrayList<>();
                    CALLBACKS.put(key(), list);
                }
                list.add(callback);
            }
        }
        launch(context);
    }

    public static void launch(Context context) {
        MyAccountActivity.start(context);
        for (LaunchCallback callback : callbacks()) {
            callback.onLaunched(context);
        }
    }

    public static void notifyUnbind(Context context) {
        for (LaunchCallback callback : callbacks()) {
            callback.onUnbind(context);
        }
    }

    public static void clearCallbacks(String key) {
        synchronized (CALLBACKS) {
            CALLBACKS.remove(String.valueOf(key));
        }
    }

    public static void saveToken(Context context, String uid, String accessToken) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.putString(KEY_WEIBO_UID, uid);
        helper.putString(KEY_WEIBO_TOKEN, accessToken);
    }

    private static List<LaunchCallback> callbacks() {
        synchronized (CALLBACKS) {
            List<LaunchCallback> list = CALLBACKS.get(key());
            return list == null ? new ArrayList<LaunchCallback>() : new ArrayList<>(list);
        }
    }

    private static String key() {
        return String.valueOf(AccountConfig.getInstance().getAppKey());
    }
}
