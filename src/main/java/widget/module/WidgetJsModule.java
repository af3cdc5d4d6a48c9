/*
 * Module registered as widget that lets the page control its container. Each WidgetJSMethod
 * resolves its promise with an empty string and then calls the matching WidgetControl action, or
 * fetches data from the WidgetProvider. The WidgetNativeMethod methods go the other way,
 * forwarding host events to the page as events named widget.<name>.
 */
package widget.module;

import com.jalnovan.widget.annotation.WidgetJSMethod;
import com.jalnovan.widget.annotation.WidgetModule;
import com.jalnovan.widget.annotation.WidgetNativeMethod;

import app.widget2.WidgetPromise;
import app.widget.bridge.control.WidgetControl;

@WidgetModule(name = "widget")
public class WidgetJsModule extends WidgetModuleBase {
    private WidgetProvider provider;

    @Override
    public void onInit() {

    }

    @Override
    public void onDestroy() {

    }

    /**
     * Matches the annotation name. JsBridge lowercases the module part of incoming calls, so the
     * name must stay lowercase to be found.
     */
    @Override
    public String getModuleName() {
        return "widget";
    }

    /**
     * The base constructor runs onInit before provider is assigned, so onInit must not use
     * provider.
     */
    public WidgetJsModule(WidgetControl view, WidgetProvider provider) {
        super(view);
        this.provider = provider;
    }

    public interface WidgetProvider {
        String getWidgetEnvironment(WidgetControl widgetControl);
        void getUser(WidgetControl widgetControl, ResultCallback<String> callback);
    }

    @WidgetJSMethod(name = "closeWidget")
    public void closeWidget(String params, WidgetPromise promise) {
        // The page gets its success callback before the widget is closed.
        promise.resolve("");
        view.closeWidget();
    }

    @WidgetJSMethod(name = "getEnvironment")
    public void getEnvironment(String params, WidgetPromise promise) {
        promise.resolve(provider.getWidgetEnvironment(view));
    }

    @WidgetJSMethod(name = "getUser")
    public void getUser(String params, WidgetPromise promise) {
        // The promise resolves only when the provider calls back, with whatever string it passes.
        provider.getUser(view, promise::resolve);
    }

    @WidgetJSMethod(name = "hide")
    public void hideWidget(String params, WidgetPromise promise) {
        promise.resolve("");
        view.hideWidget();
    }

    @WidgetNativeMethod(name = "close")
    public void onClose(String params) {
        // Sent as the event widget.close with the host's params unchanged.
        callJs(toFullName("close"), params);
    }

    @WidgetNativeMethod(name = "onMaximize")
    public void onMaximize(String params) {
        callJs(toFullName("onMaximize"), params);
    }

    @WidgetNativeMethod(name = "onMinimize")
    public void onMinimize(String params) {
        callJs(toFullName("onMinimize"), params);
    }

    @WidgetJSMethod(name = "maximize")
    public void maximizeWidget(String params, WidgetPromise promise) {
        promise.resolve("");
        view.maximizeWidget();
    }

    @WidgetJSMethod(name = "minimize")
    public void minimizeWidget(String params, WidgetPromise promise) {
        promise.resolve("");
        view.minimizeWidget();
    }

    /**
     * 响应Js消息通知
     */
    @WidgetJSMethod(name = "notify")
    public void notifyWidget(String params, WidgetPromise promise) {
        promise.resolve("");
        view.notifyWidget(params);
    }

    @WidgetJSMethod(name = "show")
    public void showWidget(String params, WidgetPromise promise) {
        promise.resolve("");
        view.showWidget();
    }
}
