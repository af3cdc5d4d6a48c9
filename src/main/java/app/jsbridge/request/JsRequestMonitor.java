package app.jsbridge.request;

import java.util.ArrayList;
import java.util.List;

import app.jsbridge.params.RequestParams;
import net.jalvovia.request.ApiResponse;

/**
 * Tells its listeners about the pages' network_request calls: the request, its response or
 * error, and its end.
 */
public class JsRequestMonitor {

    /**
     * Override the events wanted; the others do nothing.
     */
    public abstract static class Listener {
        public void onRequest(RequestParams params) {
        }

        public void onResponse(RequestParams params, String result, int statusCode, ApiResponse<String> response) {
        }

        public void onResponseError(RequestParams params, String result, int statusCode, ApiResponse<String> response) {
        }

        public void onComplete(RequestParams params) {
        }
    }

    private static final JsRequestMonitor sInstance = new JsRequestMonitor();
    private final List<Listener> mListeners = new ArrayList<>();

    public static JsRequestMonitor getInstance() {
        return sInstance;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    private synchronized List<Listener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public void onStart(RequestParams params) {
        for (Listener listener : listeners()) {
            listener.onRequest(params);
        }
    }

    public void onSuccess(RequestParams params, String result, int statusCode, ApiResponse<String> response) {
        for (Listener listener : listeners()) {
            listener.onResponse(params, result, statusCode, response);
        }
    }

    public void onFail(RequestParams params, String result, int statusCode, ApiResponse<String> response) {
        for (Listener listener : listeners()) {
            listener.onResponseError(params, result, statusCode, response);
        }
    }

    public void onComplete(RequestParams params) {
        for (Listener listener : listeners()) {
            listener.onComplete(params);
        }
    }
}
