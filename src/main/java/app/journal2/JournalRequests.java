/*
 * Sends log and configuration requests through RestVolley to a host chosen by the SDK environment.
 * The get and post families narrow down by passing null headers or params. get ends in
 * getWithParams, post in postWithHeaders, and postMultipart in postWithParams. Each log request
 * stamps one currentTimeMillis value into its URL via buildLogUrl, and postWithHeaders also
 * derives its body's AES key from that same value. fetchPrivacyConfig serves JournalConfig with a
 * plain GET on the conf path. One request engine is created lazily and shared by every request
 * that sets one.
 */
package app.journal2;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.quavivik.restvolley.RequestEngine;
import com.quavivik.restvolley.RestVolley;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;

import app.core.SdkConfig;
import device.identity.model.PrivacyConfigResponse;
import app.env.Environment2;
import sdk.player.journal.client.AppKeys;
import app.sdk.net.api.JournalCallback;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class JournalRequests {
    // Query parameters
    private static final String LOG_TYPE_PARAM = "log_type";
    private static final String TIME_PARAM = "";
    private static final String APP_KEY_PARAM = "app_key";
    private static final String PLATFORM_PARAM = "platform";
    private static final String PRODUCTION_HOST = "";
    private static final String BETA_HOST = "";
    private static final String ALPHA_HOST = "";

    // Paths
    private static final String LOG_PATH = "/v1/api/log";
    private static final String CONF_PATH = "/v1/api/conf";

    /**
     * request engine
     */
    private static final String JOURNAL_ENGINE = "journal";
    /**
     * Volley settings: 1000 ms first timeout, up to 3 retries and a backoff multiplier of 1.5, so
     * a retry adds 1.5 times the current timeout, taking 1000 ms to 2500 ms; this one instance is
     * handed to every request that sets a retry policy.
     */
    private static final RetryPolicy RETRY_POLICY = new DefaultRetryPolicy(1000, 3, 1.5f);

    /**
     * Created on first use by getRequestEngine and reused afterwards.
     */
    private static RequestEngine engine = null;


    /**
     * Plain log GET with no extra headers and no extra query params.
     */
    public static <D> void get(Context context, String logType, Class<D> clazz, JournalCallback<D> callback) {
        getWithHeaders(context, logType, null, clazz, callback);
    }

    public static <D> void getWithHeaders(
            Context context,
            String logType,
            HashMap<String, String> headers,
            Class<D> clazz,
            JournalCallback<D> callback) {
        getWithParams(context, logType, headers, null, clazz, callback);
    }

    public static <D> void getWithParams(
            Context context,
            String logType,
            HashMap<String, String> headers,
            HashMap<String, Object> params,
            Class<D> clazz,
            JournalCallback<D> callback) {
        // Read once, so the URL's time parameter reflects the moment the request is built.
        long now = System.currentTimeMillis();
        GetRequest getRequest = new GetRequest(context)
                .url(getBaseUrl(), buildLogUrl(context, LOG_PATH,
                        AppKeys.get(context), logType, now, params))
                .setRequestEngine(getRequestEngine(context))
                .setRetryPolicy(RETRY_POLICY)
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip");
        // Caller headers are added after the fixed JSON and gzip headers.
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                getRequest.addHeader(key, headers.get(key));
            }
        }
        getRequest.execute(clazz, callback);
    }

    public static <D> void post(Context context, String logType, String content, Class<D> clazz, JournalCallback<D> callback) {
        postWithHeaders(context, logType, content, null, clazz, callback);
    }

    public static <D> void postWithHeaders(
            Context context,
            String logType,
            String content,
            HashMap<String, String> headers,
            Class<D> clazz,
            JournalCallback<D> callback) {
        // The same timestamp feeds both the URL's time parameter and encryptForTime below, so the
        // body's key corresponds to the time the URL carries.
        long now = System.currentTimeMillis();
        // This builder sets neither a request engine nor a retry policy, unlike the GET and
        // multipart paths.
        PostRequest postRequest = new PostRequest(context)
                .url(getBaseUrl(), buildLogUrl(context, LOG_PATH,
                        AppKeys.get(context), logType, now, null))
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip");
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                postRequest.addHeader(key, headers.get(key));
            }
        }
        // A millisecond clock value has enough digits for deriveKey, so the body is Base64
        // ciphertext, or empty if encryption throws a checked exception.
        String payloadStr = CryptoUtils.AesEcbCipher.encryptForTime(content, now);
        postRequest.setBody(payloadStr).execute(clazz, callback);
    }

    public static <D> void postMultipart(
            Context context,
            String logType,
            HashMap<String, Object> params,
            Class<D> clazz,
            JournalCallback<D> callback) {
        // Multipart path: params travel in the body, not in the URL.
        postWithParams(context, logType, null, params, clazz, callback);
    }

    public static <D> void postWithParams(
            Context context,
            String logType,
            HashMap<String, String> headers,
            HashMap<String, Object> params,
            Class<D> clazz,
            JournalCallback<D> callback) {
        long now = System.currentTimeMillis();
        // Passes null params to buildLogUrl because the params become multipart parts below
        // instead of query pairs.
        PostRequest pr = new PostRequest(context)
                .url(getBaseUrl(), buildLogUrl(context, LOG_PATH,
                        AppKeys.get(context), logType, now, null))
                .setRequestEngine(getRequestEngine(context))
                .setRetryPolicy(RETRY_POLICY)
                .addHeader("Accept-Encoding", "gzip");
        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                pr.addHeader(key, headers.get(key));
            }
        }
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                Object item = params.get(key);
                // Each value goes to the matching addParams overload; Integer and Long are unboxed
                // for the primitive overloads, and anything else, null included, goes to the
                // Object overload.
                if (item instanceof String) {
                    pr.addParams(key, (String) item);
                } else if (item instanceof File) {
                    pr.addParams(key, (File) item);
                } else if (item instanceof Integer) {
                    pr.addParams(key, (int) item);
                } else if (item instanceof Long) {
                    pr.addParams(key, (long) item);
                } else if (item instanceof InputStream) {
                    pr.addParams(key, (InputStream) item);
                } else {
                    pr.addParams(key, item);
                }
            }
        }
        // Runs after every addParams call so the multipart body holds all the params.
        pr.paramsToMultipartEntity().execute(clazz, callback);
    }

    /**
     * Unlike the log calls, sends app key and platform as request params on the conf path, with no
     * time parameter and no retry policy set.
     */
    public static void fetchPrivacyConfig(Context context, JournalCallback<PrivacyConfigResponse> callback) {
        new GetRequest(context).url(getBaseUrl(), CONF_PATH)
                .setRequestEngine(getRequestEngine(context))
                .addHeader("Content-Type", "application/json")
                .addHeader("Content-Encoding", "gzip")
                .addHeader("Accept-Encoding", "gzip")
                .addParams(APP_KEY_PARAM, AppKeys.get(context))
                .addParams(PLATFORM_PARAM, "android")
                .execute(PrivacyConfigResponse.class, callback);
    }

    /**
     * Alpha and beta map to their own hosts; any other environment, including null, gets the
     * production host.
     */
    private static String getBaseUrl() {
        Environment2 env = SdkConfig.getInstance().getEnv();
        if (env == Environment2.ENV_ALPHA) {
            return ALPHA_HOST;
        } else if (env == Environment2.ENV_BETA) {
            return BETA_HOST;
        } else {
            return PRODUCTION_HOST;
        }
    }

    /**
     * Produces path, then ?&log_type=logType, &, the TIME_PARAM name with =logTime,
     * &app_key=appKey, then &key=value for each extra param. Example: logType crash, appKey K and
     * params {n=5} give /v1/api/log?&log_type=crash&, then the time pair, &app_key=K&n=5. Values
     * are appended in their string form as given, and extra params follow HashMap iteration order.
     */
    private static String buildLogUrl(
            Context context,
            String path,
            String appKey,
            String logType,
            long logTime,
            HashMap<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        sb.append("?");
        sb.append("&");
        sb.append(LOG_TYPE_PARAM).append("=").append(logType);
        sb.append("&");
        sb.append(TIME_PARAM).append("=").append(logTime);
        sb.append("&");
        sb.append(APP_KEY_PARAM).append("=").append(appKey);
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                sb.append("&");
                sb.append(key).append("=").append(params.get(key));
            }
        }
        return sb.toString();
    }

    private static RequestEngine getRequestEngine(Context context) {
        // Checked on every call, even after the engine exists, so a null context fails at once
        // with this message.
        Objects.requireNonNull(context, "context should not be null");
        if (engine == null) {
            // Later calls reuse this first engine whichever context they pass.
            engine = RestVolley.newRequestEngine(context, JOURNAL_ENGINE);
        }
        return engine;
    }


}
