/*
 * Base for widget modules: holds the WidgetControl that carries events to the page, calls onInit
 * from its constructor, and builds event names prefixed with the module name.
 */
package widget.module;

import app.widget.bridge.control.WidgetControl;

/**
 * WebModule的方法基类，子类自行实现对应的所有方法
 */
public abstract class WidgetModuleBase {
    public WidgetControl view;

    public abstract String getModuleName();
    public abstract void onInit();
    public abstract void onDestroy();

    public WidgetModuleBase(WidgetControl view) {
        this.view = view;
        onInit();
    }

    /**
     * 回调Js
     *
     * @param success -> JS中接口回调函数的命名
     * @param result  -> 需要响应回来的数据
     */
    public void callJs(String success, String result) {
        this.view.sendEvent(success, result);
    }

    /**
     * For module widget and name close this gives widget.close.
     */
    public String toFullName(String name) {
        return getModuleName() + "." + name;
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
