/*
 * Carries a module and its two JavaScript callback names so a native method can answer later:
 * resolve sends its message through the module to the success callback, and reject sends it to the
 * failure callback.
 */
package app.widget;

import android.util.Log;

import com.quavivik.widget.module.BaseModule;

public class WidgetJsPromise {

    private BaseModule module;

    private String successCallback;

    private String failureCallback;

    /**
     * Method signatures accept this type only as the last parameter, where it is coded 'P'.
     */
    public WidgetJsPromise(BaseModule module, String successCallback, String failureCallback) {
        this.module=module;
        this.successCallback=successCallback;
        this.failureCallback=failureCallback;
    }

    /**
     * Synchronous method fail
     * @param message message
     */
    public void reject(String message){
        Log.d(WidgetConstants.LOG_TAG, "WidgetJSInterface:: invoke method is SYNC fail");
        module.callJS(failureCallback,message);
    }

    /**
     * Synchronous method success
     * @param message message
     */
    public void resolve(String message){
        Log.d(WidgetConstants.LOG_TAG, "WidgetJSInterface:: return to js: "+message);
        module.callJS(successCallback,message);
    }

}
