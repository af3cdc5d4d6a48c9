package app.widget.bridge.control;

/**
 * The widget container as its JS modules drive it (com.jalnovan DragWidgetView): calls into the
 * page, refresh, and the container's show/hide/size/close actions.
 */
public interface WidgetControl {
    void sendEvent(String eventName, String args);

    void refreshWidget();

    void closeWidget();

    void hideWidget();

    void showWidget();

    void maximizeWidget();

    void minimizeWidget();

    void notifyWidget(String json);
}
