/*
 * Collects request settings through chained setters and turns them into a RestVolleyRequest in
 * build. The defaults are a GET with normal priority, no response cache, Volley's default retry
 * policy, UTF-8 and the SDK user agent. Headers, params and url stay null until set. The clients
 * call build once per request and also read params, headers and the method name for logging.
 */
package app.player.barrage.http;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.quavivik.restvolley.webapi.request.DeleteRequest;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.OptionsRequest;
import com.quavivik.restvolley.webapi.request.PatchRequest;
import com.quavivik.restvolley.webapi.request.PostRequest;
import com.quavivik.restvolley.webapi.request.PutRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;
import com.quavivik.restvolley.webapi.request.TraceRequest;

import app.core.SdkConfig;

import java.util.Map;

/**
 * 构建请求
 *
 */

public class ApiRequestBuilder {
    private Map<String, String> headers;
    private Map<String, Object> params;
    private String url;
    /**
     * 10 * 1000 = 10000, passed unchanged to setTimeout.
     */
    private long timeout = 10 * 1000;
    private int method = Request.Method.GET;
    private Request.Priority priority = Request.Priority.NORMAL;
    /**
     * Read from SdkConfig when the builder is constructed, so the SDK config must be ready by
     * then; a later change is not picked up unless setUserAgent is called.
     */
    private String userAgent = SdkConfig.getInstance().getUserAgent();
    private boolean shouldCache = false;
    /**
     * Each builder gets its own DefaultRetryPolicy instance.
     */
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private String charset = "UTF-8";

    public RestVolleyRequest build() {
        Context context = SdkConfig.getInstance().getContext();
        RestVolleyRequest httpRequest = null;
        // Only these eight Volley method constants are mapped; any other value leaves httpRequest
        // null, and the chained call below then throws NullPointerException.
        if (Request.Method.GET == method) {
            httpRequest = new GetRequest(context);
        } else if (Request.Method.POST == method) {
            httpRequest = new PostRequest(context);
        } else if (Request.Method.HEAD == method) {
            httpRequest = new HeadRequest(context);
        } else if (Request.Method.PUT == method) {
            httpRequest = new PutRequest(context);
        } else if (Request.Method.DELETE == method) {
            httpRequest = new DeleteRequest(context);
        } else if (Request.Method.OPTIONS == method) {
            httpRequest = new OptionsRequest(context);
        } else if (Request.Method.TRACE == method) {
            httpRequest = new TraceRequest(context);
        } else if (Request.Method.PATCH == method) {
            httpRequest = new PatchRequest(context);
        }

        // Each build call creates a new request from the current fields, so the builder can be
        // reused after its fields are changed.
        httpRequest
                .url(url)
                .setRetryPolicy(retryPolicy)
                .setShouldCache(shouldCache)
                .setTimeout(timeout)
                .setPriority(priority)
                .setCharset(charset)
                .addHeaders(headers)
                .setUserAgent(userAgent);

        // Params are added one key at a time in the map's iteration order, which a HashMap does
        // not specify; a null map adds nothing.
        if (params != null)
            for (String key : params.keySet()) {
                httpRequest.addParams(key, params.get(key));
            }

        return httpRequest;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Unlike build, an unknown method falls back to "GET" here, so the logged name can differ from
     * what build accepts.
     */
    public String getMethodName() {
        String methodName;
        if (Request.Method.POST == method) {
            methodName = "POST";
        } else if (Request.Method.HEAD == method) {
            methodName = "HEAD";
        } else if (Request.Method.PUT == method) {
            methodName = "PUT";
        } else if (Request.Method.DELETE == method) {
            methodName = "DELETE";
        } else if (Request.Method.OPTIONS == method) {
            methodName = "OPTIONS";
        } else if (Request.Method.TRACE == method) {
            methodName = "TRACE";
        } else if (Request.Method.PATCH == method) {
            methodName = "PATCH";
        } else {
            methodName = "GET";
        }
        return methodName;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public ApiRequestBuilder setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public ApiRequestBuilder setHeaders(Map<String, String> headers) {
        // Stored by reference, so changes to the caller's map made before build are included.
        this.headers = headers;
        return this;
    }

    public ApiRequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    public ApiRequestBuilder setParams(Map<String, Object> params) {
        // Also stored by reference; build reads the map when it runs.
        this.params = params;
        return this;
    }

    public ApiRequestBuilder setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public ApiRequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public ApiRequestBuilder setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public ApiRequestBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public ApiRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ApiRequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
