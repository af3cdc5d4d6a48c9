package app.widget.bridge.control;

/**
 * The widget container as its JS modules drive it: calls into the page and the container's
 * show/hide/size/close actions.
 */
public interface WidgetControl {
    void callJs(String method, String args);

    void closeWidget();

    void hideWidget();

    void showWidget();

    void maximizeWidget();

    void minimizeWidget();

    void notifyWidget(String json);
}
