package app.widget.sdk.control

/**
 * The widget page's life as its web view (com.jalnovan.widget.ui.WidgetView) receives it: shown,
 * hidden, refreshed, loaded, closed, a message from the host, release; and calls into the page.
 */
interface WidgetControl {
    fun onShow()

    fun onMessage(json: String?)

    fun onHide()

    fun onRefresh()

    fun onLoad()

    fun release()

    fun onClose()

    fun invokeJs(method: String?, args: String?)
}
