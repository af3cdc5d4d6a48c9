/*
 * A JsHandler whose process ignores every argument and returns at once without calling jsCallback,
 * so a bridge call routed here gets no reply from it.
 */
package account.response;

import android.content.Context;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.handlers.JsHandler;

/**
 * 空处理器
 */

public class EmptyProcessor implements JsHandler {
    public EmptyProcessor() {
    }

    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsCallBackAction, final JsCallback jsCallback) {

    }
}
