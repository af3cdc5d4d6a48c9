/*
 * Forwards a JS tracking event to the Analytics singleton. The request data is cast to EventData,
 * its payload is serialized to JSON, and trackEvent is called with the host context's class name.
 * No response is sent back to JS. Any exception, including a failed cast, is printed and
 * swallowed.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.restvolley.GsonUtils;

import app.util.Logger;
import app.sdk.core.analytics.Analytics;
import app.bridge.BridgeData;
import app.bridge.JsCallback;
import app.jsbridge.params.EventData;

public class AnalyticsEventHandler implements JsHandler {

    public static final String DEFAULT_TYPE_ID = "1100";

    @Override
    public void process(Context context, BridgeData data, String callbackId, JsCallback callback) {
        try {

            EventData eventData = (EventData) data;
            // An empty or null type id falls back to "1100".
            String typeId = TextUtils.isEmpty(eventData.getTypeID()) ? DEFAULT_TYPE_ID : eventData.getTypeID();

            String eventJsonStr = null;

            // With no payload the JSON string stays null, and null is passed on to trackEvent.
            if (eventData.getData() != null) {
                eventJsonStr = GsonUtils.optToJsonString(eventData.getData());
            }

            Logger.debug("xxxx: Event_Json: " + eventJsonStr);

            String className = context.getClass().getName();

            // 触发埋点代码
            Analytics.getInstance().trackEvent(className, typeId, eventData.getEventID(), null, null, eventJsonStr, eventData.getExtData());


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
