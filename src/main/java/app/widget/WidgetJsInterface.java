/*
 * Receives calls from page JavaScript, splits a "module.method" name, looks up the module's
 * wrapper through the shared WidgetComponent and runs the method there, passing the callback name
 * on. Each of the three error branches answers the page through the success callback with a
 * formatted message, and each call that reaches a registered module is then reported as a BI
 * event.
 */
package app.widget;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quavivik.widget.module.WidgetModuleWrapper;

import app.widget.bridge.BiReporter;
import app.widget.bridge.WidgetCommands;

import java.util.Locale;

public class WidgetJsInterface {
    private WidgetComponent component;

    public WidgetJsInterface(WidgetComponent component) {
        this.component=component;
    }

    /**
     * Annotated so the WebView exposes it to page scripts; it forwards to the five-argument
     * overload with an empty failure callback.
     */
    @JavascriptInterface
    public void invoke(String completeName, String arg1, String arg2, String callbackId) {
        invoke(completeName,arg1,arg2,callbackId,"");
    }

    /**
     * Call a native module method from JavaScript
     * @param completeName moduleName.methodName
     * @param arg1 approach parameter
     * @param arg2 approach parameter
     * @param successCallback success callback
     * @param failCallback fail callback
     */
    @JavascriptInterface
    public void invoke(String completeName,String arg1,String arg2,String successCallback,
                       String failCallback) {

        // Only the first dot splits the name, so "Device.get.info" gives module "device" and
        // method "get.info"; a name with no dot or a leading dot gives -1 or 0 and takes the
        // format-error branch.
        int index = completeName.indexOf('.');
        Log.d(WidgetConstants.LOG_TAG, "WidgetJSInterface:: completeName"+completeName);

        if (index > 0) {
            // The module name is lowercased independently of the device locale, so wrappers must be
            // registered under lowercase names.
            String namespace = completeName.substring(0, index).toLowerCase(Locale.ROOT);
            String methodName=completeName.substring(index+1);

            // Null when nothing is registered under that name; the component first loads its
            // preloaded modules if its wrapper map is empty.
            WidgetModuleWrapper module = component.getModuleWrapper(namespace);

            if (module == null) {
                component.callJs(successCallback,
                        formatMessage("WidgetJSInterface:: no register "+completeName));

                Log.e(WidgetConstants.LOG_TAG, "WidgetJSInterface:: no register "+completeName);
                return;
            }

            Log.d(WidgetConstants.LOG_TAG, "WidgetJSInterface:: do invoke");
            try {
                module.invoke(methodName,arg1, arg2,successCallback);
            } catch (Exception e) {
                component.callJs(successCallback,
                        formatMessage("WidgetJSInterface::native method invoke failed::"+completeName));

                Log.e(WidgetConstants.LOG_TAG, "WidgetJSInterface::native method invoke failed::"+completeName);
                e.printStackTrace();
            }

            // Reached after both a successful invoke and a caught exception, so the event counts
            // attempts, recording the method name under the "method" key plus the view's BI
            // fields.
            String[] keys=new String[]{WidgetCommands.KEY_METHOD};
            String[] values=new String[]{methodName};
            BiReporter.reportKeyValuesWithParameter(WidgetCommands.BRIDGE_INVOKE,keys,values,
                    component.getBiParameter());
        } else {
            component.callJs(successCallback,
                    formatMessage("WidgetJSInterface::method format error::"+completeName));

            Log.e(WidgetConstants.LOG_TAG, "WidgetJSInterface::method format error::"+completeName);
        }
    }

    /**
     * Format parameter message
     * @param message parameter
     * @return format string
     */
    private String formatMessage(String message) {
        // Wraps the text as {message: '...'} so every error branch hands the page a string of the
        // same shape.
        return String.format(Locale.getDefault(),"{message: '%s'}",message);
    }
}
