package ocs.courseware.util;

import com.quavivik.restvolley.webapi.RestVolleyResponse;
import com.quavivik.restvolley.webapi.request.GetRequest;
import com.quavivik.restvolley.webapi.request.HeadRequest;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import app.core.SdkConfig;

import java.util.Map;

/**
 * Blocking GET and HEAD for the decryptor (it runs off the main thread); null when the request
 * could not be made.
 */
public final class RestVolleyHelper {
    private RestVolleyHelper() {
    }

    public static RestVolleyResponse get(String url, Map<String, String> params, Map<String, String> headers) {
        return execute(new GetRequest(SdkConfig.getInstance().getContext()), url, params, headers);
    }

    public static RestVolleyResponse head(String url, Map<String, String> params, Map<String, String> headers) {
        return execute(new HeadRequest(SdkConfig.getInstance().getContext()), url, params, headers);
    }

    private static RestVolleyResponse execute(RestVolleyRequest<?> request, String url,
                                              Map<String, String> params, Map<String, String> headers) {
        try {
            request.url(url);
            if (params != null) {
                for (Map.Entry<String, String> param : params.entrySet()) {
                    request.addParams(param.getKey(), param.getValue());
                }
            }
            request.addHeaders(headers);
            return request.syncExecute();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
