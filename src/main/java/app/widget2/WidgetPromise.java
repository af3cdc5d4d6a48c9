/*
 * Carries one call's success and fail callback names so a module method can answer later; resolve
 * and reject each send their text to the page through the module's callJs.
 */
package app.widget2;

import widget.module.WidgetModuleBase;

/**
 * 用于异步回调的Promise
 */
public class WidgetPromise {
    private WidgetModuleBase module;
    private String successCallback;
    private String failCallback;

    public WidgetPromise(WidgetModuleBase module, String successCallback, String failCallback) {
        this.module = module;
        this.successCallback = successCallback;
        this.failCallback = failCallback;
    }

    public void reject(String message) {
        this.module.callJs(failCallback, message);
    }

    public void resolve(String result) {
        this.module.callJs(successCallback, result);
    }
}
