/*
 * Receives calls from page script as a "module.method" name plus data and callback names, finds
 * that module's ModuleInfo through WidgetHost and hands the call to it. Routing failures and
 * exceptions from the call are reported by calling the fail callback through WidgetHost.callScript
 * with an escaped {message: ...} literal.
 */
package app.widget2;

import android.webkit.JavascriptInterface;

import widget.module.ModuleInfo;

import java.util.Locale;

public class JsBridge {
    private WidgetHost host;

    public JsBridge(WidgetHost widgetHost) {
        this.host = widgetHost;
    }

    /**
     * Builds a JavaScript object literal string: msg "no register x" becomes {message: 'no
     * register x'}, and a null msg becomes {message: 'null'}.
     */
    private String wrapMessage(String msg) {
        return String.format(Locale.getDefault(), "{message: '%s'}", escapeJsString(msg));
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '<' || c == '>' || c == '&') {
                        sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    @JavascriptInterface
    public void invoke(String method, String data, String success, String fail) {
        // The four-argument form forwards with an empty extra value.
        invoke(method, data, success, fail, "");
    }

    @JavascriptInterface
    public void invoke(String method, String data, String success, String fail, String extra) {
        // Only a dot after at least one character counts: "Widget.hide" gives module widget and
        // method hide, and "a.b.c" gives a and b.c. A name like "hide" or ".hide" goes to the
        // format-error branch.
        int index = method.indexOf('.');
        if(index > 0) {
            // 按第一个'.'拆分为模块名和方法名
            String moduleName = method.substring(0, index).toLowerCase();
            String methodName = method.substring(index + 1);

            ModuleInfo info = host.getModuleInfo(moduleName);
            if(info == null) {
                host.callScript(fail, wrapMessage("WidgetJSInterface:: no register " + method));
            } else {
                try {
                    info.invoke(methodName, data, success, fail);
                } catch (Exception e) {
                    host.callScript(fail, wrapMessage("WidgetJSInterface::native method invoke failed::" + method));
                    e.printStackTrace();
                }
            }
        } else {
            host.callScript(fail, wrapMessage("WidgetJSInterface::method format error::" + method));
        }
    }
}
