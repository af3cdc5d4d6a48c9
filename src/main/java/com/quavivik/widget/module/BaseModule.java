package com.quavivik.widget.module;

import com.quavivik.widget.browser.WidgetView;

public abstract class BaseModule {

    public interface OnWidgetCallback<T> {
        void onResult(T t);
    }

    public WidgetView widgetView;

    public BaseModule(WidgetView widgetView) {
        this.widgetView = widgetView;
        // Runs from the base constructor, before subclass fields are assigned, so an initialize()
        // override cannot use the subclass's adapter or callback map yet.
        initialize();
    }

    /**
     * BaseModule 初始化逻辑
     */
    public abstract void initialize();

    /**
     * 获取 BaseModule 的名称
     * @return 模块名
     */
    public abstract String getName();

    /**
     * 主动调用 JS 的 Function
     * @param event JS 事件名
     * @param data 额外数据
     */
    public void callJS(String event, String data) {
        widgetView.invokeJsFromNative(event, data);
    }

    /**
     * 模块销毁方法
     */
    public abstract void destroy();

    /**
     * Prefixes the event with the module name, e.g. module "socket" and event "message" give
     * "socket.message".
     */
    public String getEventName(String event) {
        return getName() + '.' + event;
    }

}
