// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// keeps the registered resources and fetches config files from the config service:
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
import com.quavivik.doraemon.model.HJKitConfigAssembledResourceModel;
import com.quavivik.doraemon.model.HJKitResource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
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

    /** Config resources only: the file is fetched as loadConfigFromNet does; a failure is not passed on. */
    @Override
    public void loadResource(Context context, HJKitResource resource, DoraemonCallback callback) {
        loadConfigFromNet(context, resource, String.class, new LoadConfigCallback<String>() {
            @Override
            public void onSuccess(int code, String data, Map<String, String> headers) {
                callback.onPreparedFinished(new HJKitConfigAssembledResourceModel(resource, data));
            }

            @Override
            public void onFail(int errorCode, String errorMessage, Map<String, String> headers) {
            }
        });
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
