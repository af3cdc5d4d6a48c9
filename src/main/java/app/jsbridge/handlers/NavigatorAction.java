/*
 * Forwards navigation bar data from the page to ActionBarNotifier, then answers the request with
 * success whatever the notification did.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.ActionBarNotifier;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.NavigationInfo;
import app.util.Logger;

public class NavigatorAction implements JsHandler {

    /**
     * When true, only the calling context is notified, as a listener. When false, the change is
     * broadcast through notifyActionChanged.
     */
    private boolean isChangeCurrentBar;

    public NavigatorAction(boolean isChangeCurrentBar) {
        this.isChangeCurrentBar = isChangeCurrentBar;
    }

    @Override
    public void process(Context context, BridgeData data, String requestId, JsCallback bridge) {
        Logger.logTagged("kkkkkkkk", "NavigatorActionDataProcessor mIsChangeCurrentBarAction:" + isChangeCurrentBar);
        if (isChangeCurrentBar) {//用于单页的action－bar切换
            // If the context does not implement ActionBarListener, nothing is notified, but the
            // success response is still sent.
            if (context instanceof ActionBarNotifier.ActionBarListener) {
                ActionBarNotifier.getInstance().notifyActionChangedTo((NavigationInfo) data, (ActionBarNotifier.ActionBarListener) context);
            }
        } else {
            ActionBarNotifier.getInstance().notifyActionChanged((NavigationInfo) data);
        }

        String response = ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString();
        JsBridge.callJSMethod(bridge, requestId, response);
    }

}
