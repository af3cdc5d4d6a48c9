// Stand-in for the Doraemon resource/config SDK (com.quavivik.doraemon, the maker's SDK, not served):
// receives a config file fetched from the config service.
package com.quavivik.doraemon;

import java.util.Map;

public abstract class LoadConfigCallback<T> {
    public abstract void onSuccess(int code, T data, Map<String, String> headers);

    public abstract void onFail(int errorCode, String errorMessage, Map<String, String> headers);
}
