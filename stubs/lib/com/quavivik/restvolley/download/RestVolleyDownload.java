// Stand-in for com.quavivik.restvolley.download.RestVolleyDownload of the company's HTTP library
// (not served): file downloads over the OkHttp 2 client of a RequestEngine. Only the members the
// app calls: a configured GET handed to an OkHttp callback, and static async / sync downloads to
// a file.
package com.quavivik.restvolley.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RestVolley;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

public class RestVolleyDownload {

    /** Told about one static download; called on the main thread. */
    public interface OnDownloadListener {
        void onDownloadStart(String url);

        void onDownloadProgress(String url, long downloadedSize, long totalSize, File downloadFile,
                                int httpCode, Headers headers);

        void onDownloadFailure(String url, Exception exception, int httpCode, Headers headers);

        void onDownloadSuccess(String url, File downloadFile, int httpCode, Headers headers);
    }

    /** The outcome of syncDownload. */
    public static class DownloadResponse {
        public int httpCode;
        public File downloadFile;
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final OkHttpClient client;
    private final Request.Builder request = new Request.Builder();
    private boolean append;
    private volatile Call call;

    public RestVolleyDownload(RequestEngine engine) {
        client = engine.getOkHttpClient().clone();
    }

    public RestVolleyDownload setProxy(String host, int port) {
        client.setProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port)));
        return this;
    }

    public RestVolleyDownload setReadTimeout(int millis) {
        client.setReadTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestVolleyDownload setConnectTimeout(int millis) {
        client.setConnectTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestVolleyDownload setWriteTimeout(int millis) {
        client.setWriteTimeout(millis, TimeUnit.MILLISECONDS);
        return this;
    }

    public RestVolleyDownload url(String url) {
        request.url(url);
        return this;
    }

    public RestVolleyDownload tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public RestVolleyDownload addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    /** Whether the caller writes the body after the file's existing bytes. */
    public RestVolleyDownload setIsAppend(boolean append) {
        this.append = append;
        return this;
    }

    public boolean isAppend() {
        return append;
    }

    /** Sends the GET; the callback gets the response and writes the body to path itself. */
    public void download(String path, Callback callback) {
        call = client.newCall(request.get().build());
        call.enqueue(callback);
    }

    public void cancel() {
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    /** Downloads url to path on the engine's thread pool and reports to listener. */
    public static void download(Context context, final String url, final String path,
                                final OnDownloadListener listener) {
        MAIN.post(() -> listener.onDownloadStart(url));
        OkHttpClient client = RestVolley.newRequestEngine(context, "download").getOkHttpClient();
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                MAIN.post(() -> listener.onDownloadFailure(url, e, -1, null));
            }

            @Override
            public void onResponse(Response response) {
                final int code = response.code();
                final Headers headers = response.headers();
                if (!response.isSuccessful()) {
                    closeQuietly(response);
                    MAIN.post(() -> listener.onDownloadFailure(url,
                            new IOException("HTTP " + code), code, headers));
                    return;
                }
                final File file = new File(path);
                try {
                    writeBody(response, file, (done, total) -> MAIN.post(() ->
                            listener.onDownloadProgress(url, done, total, file, code, headers)));
                    MAIN.post(() -> listener.onDownloadSuccess(url, file, code, headers));
                } catch (IOException e) {
                    MAIN.post(() -> listener.onDownloadFailure(url, e, code, headers));
                }
            }
        });
    }

    /** Downloads url to path on this thread; null when the request fails. */
    public static DownloadResponse syncDownload(Context context, String url, String path) {
        OkHttpClient client = RestVolley.newRequestEngine(context, "download").getOkHttpClient();
        try {
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            DownloadResponse result = new DownloadResponse();
            result.httpCode = response.code();
            if (response.isSuccessful()) {
                result.downloadFile = new File(path);
                writeBody(response, result.downloadFile, null);
            } else {
                closeQuietly(response);
            }
            return result;
        } catch (IOException e) {
            return null;
        }
    }

    private interface Progress {
        void on(long done, long total);
    }

    private static void writeBody(Response response, File file, Progress progress) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        long total = response.body().contentLength();
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (progress != null) {
                    progress.on(done, total);
                }
            }
        }
    }

    private static void closeQuietly(Response response) {
        try {
            response.body().close();
        } catch (IOException ignored) {
            // nothing to release
        }
    }
}
