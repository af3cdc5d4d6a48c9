/*
 * A JsHandler that opens the URL from a bridge request through the browser SDK singleton, using
 * that singleton's own options.
 */
package account.response;

import android.content.Context;

import com.quavivik.browser.HJWebBrowserSDK;

import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.handlers.JsHandler;

public class WebBrowserProcessor implements JsHandler {
    public WebBrowserProcessor() {
    }

    @Override
    public <D extends BridgeData> void process(Context context, D data, String jsCallBackAction, final JsCallback jsCallback) {
        // Throws ClassCastException for any other BridgeData type, while a null data passes the
        // cast and is skipped by the check below.
        JsEventRequest request = (JsEventRequest) data;
        if (request != null) {
            HJWebBrowserSDK.getInstance().start(context, request.getUrl(), HJWebBrowserSDK.getInstance().getWebBrowserOptions());

        }
    }
}
