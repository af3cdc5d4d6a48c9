/*
 * Exposes widget window control and host-supplied data to JS under the module name "widget". Each
 * JS-callable method logs its input, resolves the JS promise, acts on the WidgetView and, for
 * window actions, reports an analytics event. The two native-facing methods forward a payload to
 * JS as "widget.onMinimize" or "widget.onMaximize" through callJS and getEventName. User and
 * environment data come from the OnMainWidgetAdapter given to the constructor, so the host decides
 * what JS sees.
 */
package com.quavivik.widget.module;

import com.jalnovan.widget.annotation.WidgetJSMethod;
import com.jalnovan.widget.annotation.WidgetModule;
import com.jalnovan.widget.annotation.WidgetNativeMethod;
import com.quavivik.widget.browser.WidgetView;

import app.widget.WidgetJsPromise;
import app.widget.bridge.BiParameter;
import app.util.JsonUtils;
import app.util.Logger;

/**
 * Kept equal to getName(): the wrapper registers the module under this annotation name, while
 * event names sent to JS are prefixed with getName().
 */
@WidgetModule(name = "widget")
public class MainWidgetModule extends BaseModule {

    public interface OnMainWidgetAdapter {
        String getWidgetEnvironment(WidgetView widgetView);

        void getUser(WidgetView widgetView, OnWidgetCallback<String> callback);
    }

    private OnMainWidgetAdapter mainWidgetAdapter;

    /**
     * BaseModule's constructor runs initialize() before the adapter is assigned below, so
     * initialize must not use mainWidgetAdapter.
     */
    public MainWidgetModule(WidgetView widgetView, OnMainWidgetAdapter adapter) {
        super(widgetView);
        mainWidgetAdapter = adapter;
    }

    @Override
    public void initialize() {

    }

    @Override
    public String getName() {
        return "widget";
    }

    @Override
    public void destroy() {

    }

    @WidgetJSMethod(name = "getUser")
    public void getUser(String json, final WidgetJsPromise callback) {
        Logger.d("Widget_Log", "getUser json = " + json);
        // The result is asynchronous: the JS promise settles only when the adapter invokes the
        // callback, and stays pending if it never does.
        mainWidgetAdapter.getUser(widgetView, new OnWidgetCallback<String>() {
            @Override
            public void onResult(String s) {
                Logger.d("Widget_Log", "getUser JSON = " + s);
                callback.resolve(s);
            }
        });
    }

    @WidgetJSMethod(name = "getEnvironment")
    public void getEnvironment(String json, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "getEnvironment json = " + json);
        String environment = mainWidgetAdapter.getWidgetEnvironment(widgetView);
        Logger.d("Widget_Log", "getEnvironment JSON = " + environment);
        // The promise is resolved before parsing, so JS gets the environment string whether or not
        // it parses into a BiParameter.
        promise.resolve(environment);
        // Only the first environment fetch sets the BI parameters; later calls leave an existing
        // value unchanged, and SocketWidgetModule reads this value for its reports.
        if (widgetView.getBIParameter() == null) {
            BiParameter biParameter = JsonUtils.fromJson(environment, BiParameter.class);
            widgetView.setBIParameter(biParameter);
        }
    }

    @WidgetJSMethod(name = "closeWidget")
    public void closeWidget(String json, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "onCloseWidget json = " + json);
        // JS receives an empty result before the widget is closed and the close event is reported.
        promise.resolve("");
        widgetView.closeWidget();
        widgetView.reportEvent("widget_app_close");
    }

    @WidgetJSMethod(name = "maximize")
    public void maximizeWidget(String json, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "maximizeWidget json = " + json);
        // As with the other window actions, the promise resolves with an empty string first, then
        // the view changes and an event tagged "from_js" is reported.
        promise.resolve("");
        widgetView.maximizeWidget();
        widgetView.reportEvent("widget_app_maximize_from_js");
    }

    @WidgetJSMethod(name = "minimize")
    public void minimizeWidget(String json, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "minimizeWidget json = " + json);
        promise.resolve("");
        widgetView.minimizeWidget();
        widgetView.reportEvent("widget_app_minimize_from_js");
    }

    @WidgetJSMethod(name = "show")
    public void show(String json, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "show json = " + json);
        promise.resolve("");
        widgetView.showWidget();
        widgetView.reportEvent("widget_app_show_from_js");
    }

    @WidgetJSMethod(name = "hide")
    public void hide(String json, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "hide json = " + json);
        promise.resolve("");
        widgetView.hideWidget();
        widgetView.reportEvent("widget_app_hide_from_js");
    }

    @WidgetNativeMethod(name = "onMinimize")
    public void nativeMinimize(String json) {
        Logger.d("Widget_Log", "onMinimize json = " + json);
        // getEventName("onMinimize") yields "widget.onMinimize", the event JS listens for; the
        // payload is passed on unchanged.
        callJS(getEventName("onMinimize"), json);
        // The "from_native" event name separates host-triggered minimizes from the "from_js" ones
        // reported by minimizeWidget.
        widgetView.reportEvent("widget_app_minimize_from_native");
    }

    @WidgetNativeMethod(name = "onMaximize")
    public void nativeMaximize(String json) {
        Logger.d("Widget_Log", "onMaximize json = " + json);
        callJS(getEventName("onMaximize"), json);
        widgetView.reportEvent("widget_app_maximize_from_native");
    }

    @WidgetJSMethod(name = "notify")
    public void notify(String msg, WidgetJsPromise promise) {
        Logger.d("Widget_Log", "notify json = " + msg);
        promise.resolve("");
        // The raw message is passed to the view as is, after the promise has already resolved.
        widgetView.notifyWidget(msg);
    }

}
