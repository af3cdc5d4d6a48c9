package ocs.courseware.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import app.util.NetworkUtils;

import java.lang.reflect.Type;
import java.util.Locale;

public final class OcsUtils {
    private static final Gson GSON = new Gson();

    private OcsUtils() {
    }

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** null for empty or unparsable JSON. */
    public static Object fromJson2(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String toJson2(Object object) {
        return GSON.toJson(object);
    }
}
