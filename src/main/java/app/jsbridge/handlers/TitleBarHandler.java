/*
 * Sets the navigation title from a NavigatorSetTitleAction through ActionBarNotifier and replies
 * success. The constructor flag picks the target: true notifies only the host context as a
 * listener, while false calls notifyTitleChanged with no target.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.bridge.ActionBarNotifier;
import app.bridge.BridgeData;
import app.bridge.JsBridge;
import app.bridge.JsCallback;
import app.bridge.ResponseBuilder;
import app.jsbridge.params.NavigatorSetTitleAction;

public class TitleBarHandler implements JsHandler {
    private boolean isChangeCurrentTitle;

    public TitleBarHandler(boolean isChangeCurrentTitle) {
        this.isChangeCurrentTitle = isChangeCurrentTitle;
    }

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        if (isChangeCurrentTitle) {
            // When the context is not an ActionBarListener, nothing is notified, yet success is
            // still sent.
            if (context instanceof ActionBarNotifier.ActionBarListener)
                ActionBarNotifier.getInstance().notifyTitleChangedTo(((NavigatorSetTitleAction) data).getTitle(),
                        (ActionBarNotifier.ActionBarListener) context);
        } else {
            ActionBarNotifier.getInstance().notifyTitleChanged(((NavigatorSetTitleAction) data).getTitle());
        }

        JsBridge.callJSMethod(callback, callbackId,
                ResponseBuilder.create().setStatus(JsBridge.STATUS_SUCCESS).setMessage("success").toJsonString());
    }
}
