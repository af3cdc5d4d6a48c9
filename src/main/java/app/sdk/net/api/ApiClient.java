package app.sdk.net.api;

import android.content.Context;

import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.PostRequest;

import app.di.component.ServerUrls;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

/**
 * Posts to the BI host: a path under its base URL, the reply parsed into the given class.
 */
public class ApiClient {
    private static final String BI_HOST = "https://bi.classx.example/";
    private static final String BI_SERVICE = "bi/";

    /**
     * The BI host, or the service under the server the server_url setting names.
     */
    public static String getBaseUrl() {
        String server = ServerUrls.serverOverride();
        return server != null ? server + BI_SERVICE : BI_HOST;
    }

    /**
     * Posts data (JSON text) as the request body.
     */
    public static <T> void post(Context context, String path, String data, Class<T> clazz,
                                JournalCallback<T> callback) {
        new PostRequest(context)
                .url(getBaseUrl(), path)
                .setContentType("application/json")
                .setBody(data.getBytes(java.nio.charset.StandardCharsets.UTF_8))
                .execute(parsing(clazz, callback));
    }

    /**
     * Posts the fields as a multipart form; a File or InputStream value goes as a file part.
     */
    public static <T> void postForm(Context context, String path, Map<String, Object> formData,
                                    Class<T> clazz, JournalCallback<T> callback) {
        PostRequest request = new PostRequest(context).url(getBaseUrl(), path);
        for (Map.Entry<String, Object> entry : formData.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                request.addParams(entry.getKey(), (File) value);
            } else if (value instanceof InputStream) {
                request.addParams(entry.getKey(), (InputStream) value);
            } else {
                request.addParams(entry.getKey(), value);
            }
        }
        request.paramsToMultipartEntity().execute(parsing(clazz, callback));
    }

    private static <T> RestVolleyCallback<String> parsing(final Class<T> clazz, final JournalCallback<T> callback) {
        return new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers,
                                  boolean notModified, long networkTimeMs, String message) {
                if (callback != null) {
                    callback.onSuccess(statusCode, GsonUtils.optFromJsonString(data, clazz), headers,
                            notModified, networkTimeMs, message);
                }
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers,
                               boolean notModified, long networkTimeMs, String message) {
                if (callback != null) {
                    callback.onFail(statusCode, GsonUtils.optFromJsonString(data, clazz), headers,
                            notModified, networkTimeMs, message);
                }
            }
        };
    }
}
