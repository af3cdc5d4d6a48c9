/*
 * Discards the call entirely: neither context nor data is read, and the callback id gets no
 * response.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;

/**
 * 默认处理器 - 直接忽略请求
 */
public class IgnoredHandler implements JsHandler {

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        // 啥都不做
    }
}
