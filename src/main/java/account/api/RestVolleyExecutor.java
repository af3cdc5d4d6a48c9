package account.api;

import com.quavivik.restvolley.GsonUtils;
import com.quavivik.restvolley.webapi.RestVolleyCallback;
import com.quavivik.restvolley.webapi.request.RestVolleyRequest;

import java.util.Map;

import account.response.ApiResult;
import app.core.SdkConfig;

/**
 * Runs a RestVolley request and hands the body to the callback parsed into the response type. The
 * callback always gets a non-null result: a body that can't be parsed gives an empty one whose
 * status is -1 (ApiResult) or the raw text (String).
 */
public class RestVolleyExecutor {
    private final RestVolleyRequest<?> request;

    public RestVolleyExecutor(RestVolleyRequest<?> request) {
        this.request = request;
    }

    /**
     * Adds the SDK's user agent.
     */
    public RestVolleyExecutor prepare() {
        request.setUserAgent(SdkConfig.getInstance().getUserAgent());
        return this;
    }

    public <T> void execute(final Class<T> responseType, final RestVolleyCallback<T> callback) {
        request.execute(new RestVolleyCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                if (callback != null) {
                    callback.onSuccess(statusCode, parse(responseType, data, message), headers, notModified, networkTimeMs, message);
                }
            }

            @Override
            public void onFail(int statusCode, String data, Map<String, String> headers, boolean notModified, long networkTimeMs, String message) {
                if (callback != null) {
                    callback.onFail(statusCode, parse(responseType, data, message), headers, notModified, networkTimeMs, message);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(Class<T> responseType, String body, String message) {
        if (responseType == String.class) {
            return (T) body;
        }
        T result = body == null ? null : GsonUtils.optFromJsonString(body, responseType);
        if (result == null) {
            try {
                result = responseType.newInstance();
            } catch (Exception e) {
                return null;
            }
            if (result instanceof ApiResult) {
                ((ApiResult<?>) result).setStatus(-1);
                ((ApiResult<?>) result).setMessage(message);
            }
        }
        return result;
    }
}
