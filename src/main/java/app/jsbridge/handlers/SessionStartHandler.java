/*
 * Begins a new analytics session from the SessionInfo sent by JS, without replying. An existing
 * session is committed first, so the previous one is finished before it is replaced. The new
 * session is then stored and its id is passed to Analytics.startSession.
 */
package app.jsbridge.handlers;

import android.content.Context;

import app.sdk.core.analytics.Analytics;
import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.params.SessionInfo;
import app.jsbridge.params.SessionManager;

public class SessionStartHandler implements JsHandler {

    @Override
    public <D extends BridgeData> void process(Context context, D data, String callbackId, JsCallback callback) {
        SessionInfo sessionInfo = (SessionInfo) data;

        if (SessionManager.getInstance().getSession() != null) {
            SessionManager.getInstance().commitSession(context);
        }

        SessionManager.getInstance().setSession(sessionInfo);

        Analytics.getInstance().startSession(sessionInfo.getSessionId());
    }

}
