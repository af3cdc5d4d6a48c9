/*
 * Collects request settings through chained setters and turns them into a library request object
 * for one HTTP method. The defaults are GET, a timeout of 10 * 1000, normal priority, no caching,
 * a default retry policy, UTF-8, multipart form data and the user agent from the SDK config. build
 * checks the URL, picks the request class from the method code, copies every setting and parameter
 * onto it, and attaches a body only to request types that carry one. The getters expose the stored
 * URL, parameters, headers and method name so the clients can log what they send.
 */
package app.net.request;

import android.content.Context;
import android.text.TextUtils;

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
import com.quavivik.restvolley.webapi.request.RestVolleyRequestWithBody;
import com.quavivik.restvolley.webapi.request.TraceRequest;

import app.core.SdkConfig;

import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;

public class RequestBuilder {
    private String url;
    private long timeout = 10 * 1000;
    /**
     * Holds a Volley Request.Method code; any code that build does not match falls back to GET.
     */
    private int method = Request.Method.GET;
    private Map<String, String> headers;
    private Map<String, Object> params;
    private Request.Priority priority = Request.Priority.NORMAL;
    /**
     * Read once when the builder is created, so later changes to the SDK config do not reach
     * builders that already exist.
     */
    private String userAgent = SdkConfig.getInstance().getUserAgent();
    private boolean shouldCache = false;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();
    private String charset = "UTF-8";
    private String contentType = "multipart/form-data";
    /**
     * Stays 0 unless set; build passes it on unchanged.
     */
    private long connectTimeout;
    /**
     * Optional raw body; build applies it after the entity when both are set.
     */
    private byte[] bodyBytes;
    private HttpEntity entity;

    public RestVolleyRequest build() {
        // TextUtils treats both null and "" as empty, and either one is rejected before any
        // request object is made.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("url can not be null");
        }
        RestVolleyRequest builder;
        // Every request class is constructed with the context held by the SDK config singleton.
        Context context = SdkConfig.getInstance().getContext();
        // Each Volley method code maps to its own request class; GET and any other unlisted code
        // get a GetRequest.
        if (Request.Method.POST == method) {
            builder = new PostRequest(context);
        } else if (Request.Method.HEAD == method) {
            builder = new HeadRequest(context);
        } else if (Request.Method.PUT == method) {
            builder = new PutRequest(context);
        } else if (Request.Method.DELETE == method) {
            builder = new DeleteRequest(context);
        } else if (Request.Method.OPTIONS == method) {
            builder = new OptionsRequest(context);
        } else if (Request.Method.TRACE == method) {
            builder = new TraceRequest(context);
        } else if (Request.Method.PATCH == method) {
            builder = new PatchRequest(context);
        } else {
            builder = new GetRequest(context);
        }
        // Every field is copied, including null headers and a zero connect timeout when they were
        // never set.
        builder.url(url)
                .setRetryPolicy(retryPolicy)
                .setShouldCache(shouldCache)
                .setTimeout(timeout)
                .setPriority(priority)
                .setCharset(charset)
                .setContentType(contentType)
                .setConnectTimeout(connectTimeout)
                .addHeaders(headers)
                .setUserAgent(userAgent);

        // Each parameter is added under its own key in the map's iteration order; a null map adds
        // none.
        if (params != null) {
            Set<String> nameSet = params.keySet();
            for (String name : nameSet) {
                builder.addParams(name, params.get(name));
            }
        }

        // Only request types that accept a body get one, so an entity or byte array set on a GET
        // or other bodiless request is ignored.
        if (builder instanceof RestVolleyRequestWithBody) {
            if (entity != null) {
                ((RestVolleyRequestWithBody) builder).setBody(entity);
            }

            // This runs after the entity is set, so when both are present the byte array is the
            // later setBody call.
            if (bodyBytes != null) {
                ((RestVolleyRequestWithBody) builder).setBody(bodyBytes);
            }
        }

        return builder;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Follows the same branch order as build, so the logged name matches the request class chosen,
     * with "GET" for any unlisted code.
     */
    public String getMethodName() {
        String name = "GET";
        if (Request.Method.POST == method) {
            name = "POST";
        } else if (Request.Method.HEAD == method) {
            name = "HEAD";
        } else if (Request.Method.PUT == method) {
            name = "PUT";
        } else if (Request.Method.DELETE == method) {
            name = "DELETE";
        } else if (Request.Method.OPTIONS == method) {
            name = "OPTIONS";
        } else if (Request.Method.TRACE == method) {
            name = "TRACE";
        } else if (Request.Method.PATCH == method) {
            name = "PATCH";
        }
        return name;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each setter stores its argument without checks and returns this so calls can be chained.
     */
    public RequestBuilder setBodyBytes(byte[] body) {
        this.bodyBytes = body;
        return this;
    }

    public RequestBuilder setBodyEntity(HttpEntity entity) {
        this.entity = entity;
        return this;
    }

    public RequestBuilder setCharset(String charset) {
        this.charset = charset;
        return this;
    }

    public RequestBuilder setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public RequestBuilder setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    /**
     * The caller's map itself is kept, not a copy, so changes made to it before build are seen by
     * the request and the log.
     */
    public RequestBuilder setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder setMethod(int method) {
        this.method = method;
        return this;
    }

    /**
     * Kept by reference like the headers; build iterates it, and the clients log it.
     */
    public RequestBuilder setParams(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public RequestBuilder setPriority(Request.Priority priority) {
        this.priority = priority;
        return this;
    }

    public RequestBuilder setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public RequestBuilder setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public RequestBuilder setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    public RequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }


}
