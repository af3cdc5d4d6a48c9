// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// keeps the registered resources, fetches config files from the config service and makes hybrid
// packages ready (loadResource):
// GET <host>config/<name>. The host is the "server_url" entry of the app's default
// SharedPreferences plus "doraemon/" (the stand-in server); without it there is no service and
// the callback gets onFail. A config file it has fetched (on registration or an earlier load) is
// kept, as the SDK keeps its local copy, and handed over at once on the next load.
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
    /** The config files fetched so far, by their address on the config service. */
    private final Map<String, String> configs = new ConcurrentHashMap<>();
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
        // a registered config file is fetched ahead, so that loading it later finds it here
        String url = resource.getType() == HJKitResourceType.HYBRID ? null : resourceUrl(context, resource);
        if (url != null) {
            new Thread(() -> fetch(url), "doraemon-register").start();
        }
    }

    /** Where the config service keeps the resource, or null without a service. */
    private static String resourceUrl(Context context, HJKitResource resource) {
        String host = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString("server_url", null);
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        boolean hybrid = resource.getType() == HJKitResourceType.HYBRID;
        return (host.endsWith("/") ? host : host + "/") + "doraemon/" + (hybrid ? "hybrid/" : "config/")
                + resource.getOriginalName();
    }

    /** The resource's body from the service (null when it can't be had); a config file is kept. */
    private String fetch(String url) {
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
        if (body != null && url.contains("/doraemon/config/")) {
            configs.put(url, body);
        }
        return body;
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
     * Makes a resource ready and hands it over on the main thread: a config file as fetched from
     * the config service (empty when it can't be had; at once when a copy is kept, which is then
     * fetched again for the next load), a hybrid package as the service describes it (GET
     * doraemon/hybrid/<name>: its main page and entries, served online from
     * doraemon/hybrid/<name>/), or without a package config when it is unknown.
     */
    @Override
    public void loadResource(final Context context, final HJKitResource resource, final DoraemonCallback callback) {
        if (!resources.containsKey(resource.getOriginalName())) {
            registerResource(context, resource);
        }
        final String url = resourceUrl(context, resource);
        if (url == null) {
            mainHandler.post(() -> callback.onPreparedFinished(assemble(resource, null, null)));
            return;
        }
        final String base = url.substring(0, url.indexOf("/doraemon/") + "/doraemon/".length());
        final String kept = configs.get(url);
        if (kept != null && Looper.myLooper() == Looper.getMainLooper()) {
            callback.onPreparedFinished(assemble(resource, kept, null));
            new Thread(() -> fetch(url), "doraemon-resource").start();
            return;
        }
        new Thread(() -> {
            final String data = fetch(url);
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
