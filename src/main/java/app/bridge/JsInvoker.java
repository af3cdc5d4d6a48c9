package app.bridge;

import android.text.TextUtils;

/**
 * JS call container.
 */
public class JsInvoker {

    public JsInvoker(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            this.eventName = eventName;
        }
    }

    public JsInvoker(String eventName, String eventData) {
        if (!TextUtils.isEmpty(eventName)) {
            this.eventName = eventName;
        }
        if (!TextUtils.isEmpty(eventData)) {
            this.eventData = eventData;
        }
    }
    /**
     * Event name, which be the js function name.
     */
    public String eventName;
    /**
     * Data about the event name.
     */
    public String eventData;

    /**
     * Make the script that fires the event in JS.
     * @return Script of the event to JS
     */
    public String getEventScript() {
        return !TextUtils.isEmpty(eventName) ? "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.fireEventFromNative('" + escapeJsString(eventName) + "','" + escapeJsString(eventData) + "')" : eventName;
    }

    /**
     * Make the script that hands the data to the JS callback.
     * @return Script of the callback to JS
     */
    public String getCallbackScript() {
        return !TextUtils.isEmpty(eventName) ? "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('" + escapeJsString(eventName) + "'," + eventData + ")" : eventName;
    }

    public String getCallbackScriptWithFlag(boolean flag) {
        return !TextUtils.isEmpty(eventName) ? "javascript:if (typeof HJSDK !== \"undefined\") HJSDK.callbackFromNative('" + escapeJsString(eventName) + "'," + eventData + ",'" + flag + "')" : eventName;
    }

    /**
     * String type call JS.
     */
    public String getStringCallScript() {
        return !TextUtils.isEmpty(eventName) ? "javascript:(" + eventName + ")('" + escapeJsString(eventData) + "')" : eventName;
    }

    /**
     * Raw call the js function.
     */
    public String getRawCallScript() {
        return !TextUtils.isEmpty(eventName) ? "javascript:(" + eventName + ")(" + eventData + ")" : eventName;
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
