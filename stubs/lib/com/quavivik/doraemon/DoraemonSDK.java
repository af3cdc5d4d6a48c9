// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// keeps the registered resources, fetches config files from the config service and makes hybrid
// packages ready (loadResource):
// GET <host>config/<name>. The host is the "server_url" entry of the app's default
// SharedPreferences plus "doraemon/" (the stand-in server); without it there is no service and
// the callback gets onFail.
package com.quavivik.doraemon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.quavivik.doraemon.interf.DoraemonCallback;
import com.quavivik.doraemon.interf.IDoraemon;
import com.quavivik.doraemon.logic.HJKitResourceType;
import com.quavivik.doraemon.model.BaseAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitHybridPackageConfig;
import com.quavivik.doraemon.model.HJKitResource;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DoraemonSDK implements IDoraemon {
    public static final int STATE_DOWNLOADING = 1001;
    public static final int STATE_DOWNLOADED = 1002;
    public static final int STATE_DOWNLOAD_FAILED = 1003;
    public static final int ERROR_NO_SERVICE = -1;
    public static final int ERROR_NETWORK = -2;

    private static final DoraemonSDK INSTANCE = new DoraemonSDK();
    private final Map<String, HJKitResource> resources = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnDoraemonStateListener onDoraemonStateListener;

    private DoraemonSDK() {
    }

    public static DoraemonSDK getInstance() {
        return INSTANCE;
    }

    public OnDoraemonStateListener getOnDoraemonStateListener() {
        return onDoraemonStateListener;
    }

    public void setOnDoraemonStateListener(OnDoraemonStateListener listener) {
        this.onDoraemonStateListener = listener;
    }

    @Override
    public void registerResource(Context context, HJKitResource resource) {
        resources.put(resource.getOriginalName(), resource);
    }

    public boolean isRegistered(String name) {
        return resources.containsKey(name);
    }

    /**
     * Fetches the config file of a registered resource on a background thread; the callback runs
     * on the main thread. Only String data is supported.
     */
    @SuppressWarnings("unchecked")
    public <T> void loadConfigFromNet(Context context, HJKitResource resource, Class<T> type,
            LoadConfigCallback<T> callback) {
        if (!resources.containsKey(resource.getOriginalName())) {
            registerResource(context, resource);
        }
        String host = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("server_url", null);
        if (TextUtils.isEmpty(host)) {
            mainHandler.post(() -> callback.onFail(ERROR_NO_SERVICE, "no config service", Collections.emptyMap()));
            return;
        }
        String url = (host.endsWith("/") ? host : host + "/") + "doraemon/config/" + resource.getOriginalName();
        notifyState(resource, STATE_DOWNLOADING);
        new Thread(() -> {
            int code = ERROR_NETWORK;
            String body = null;
            Map<String, String> headers = new HashMap<>();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                code = connection.getResponseCode();
                for (Map.Entry<String, List<String>> e : connection.getHeaderFields().entrySet()) {
                    if (e.getKey() != null && !e.getValue().isEmpty()) {
                        headers.put(e.getKey(), e.getValue().get(0));
                    }
                }
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? "" : read(in);
                connection.disconnect();
            } catch (IOException e) {
                body = e.toString();
            }
            final int status = code;
            final String data = body;
            mainHandler.post(() -> {
                if (status == HttpURLConnection.HTTP_OK) {
                    notifyState(resource, STATE_DOWNLOADED);
                    callback.onSuccess(status, (T) data, headers);
                } else {
                    notifyState(resource, STATE_DOWNLOAD_FAILED);
                    callback.onFail(status, data, headers);
                }
            });
        }, "doraemon-config").start();
    }

    /**
     * Makes a resource ready and hands it over on the main thread, always: a config file as
     * fetched from the config service (empty when it can't be had), a hybrid package as the
     * service describes it (GET doraemon/hybrid/<name>: its main page and entries, served online
     * from doraemon/hybrid/<name>/), or without a package config when it is unknown.
     */
    @Override
    public void loadResource(final Context context, final HJKitResource resource, final DoraemonCallback callback) {
        if (!resources.containsKey(resource.getOriginalName())) {
            registerResource(context, resource);
        }
        final boolean hybrid = resource.getType() == HJKitResourceType.HYBRID;
        final String host = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("server_url", null);
        if (TextUtils.isEmpty(host)) {
            mainHandler.post(() -> callback.onPreparedFinished(assemble(resource, null, null)));
            return;
        }
        final String base = (host.endsWith("/") ? host : host + "/") + "doraemon/";
        final String url = base + (hybrid ? "hybrid/" : "config/") + resource.getOriginalName();
        new Thread(() -> {
            String body = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    body = read(connection.getInputStream());
                }
                connection.disconnect();
            } catch (IOException e) {
                body = null;
            }
            final String data = body;
            mainHandler.post(() -> callback.onPreparedFinished(
                    assemble(resource, data, base + "hybrid/" + resource.getOriginalName() + "/")));
        }, "doraemon-resource").start();
    }

    private static BaseAssembledResourceModel assemble(HJKitResource resource, String body, String onlineBase) {
        JSONObject json = null;
        if (body != null) {
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                json = null;
            }
        }
        if (resource.getType() != HJKitResourceType.HYBRID) {
            return new HJKitConfigAssembledResourceModel(resource, json == null ? null : json.optJSONObject("config"));
        }
        if (json == null) {
            return new HJKitHybridAssembledResourceModel(resource, null, null, null);
        }
        HJKitHybridPackageConfig config = new HJKitHybridPackageConfig();
        JSONObject entries = json.optJSONObject("entries");
        if (entries != null) {
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                config.getEntries().put(key, entries.optString(key));
            }
        }
        return new HJKitHybridAssembledResourceModel(resource, config, onlineBase,
                onlineBase + json.optString("main", "index.html"));
    }

    public interface LoadResourceCallback extends DoraemonCallback {
    }

    private void notifyState(HJKitResource resource, int state) {
        if (onDoraemonStateListener != null) {
            onDoraemonStateListener.onStateChanged(resource, state);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public interface OnDoraemonStateListener {
        void onStateChanged(HJKitResource resource, int state);

        void forceUpdateOnlineUrl(String url);
    }
}
