/*
 * Receives the widget's close, hide, maximize, minimize, show and notify events.
 */
package widget.callback;

/**
 * Widget事件处理接口
 */
public interface WidgetListener {
    void onCloseWidget();
    void onHideWidget();
    void onMaximizeWidget();
    void onMinimizeWidget();
    void onNotifyWidget(String data);
    void onShowWidget();
}
