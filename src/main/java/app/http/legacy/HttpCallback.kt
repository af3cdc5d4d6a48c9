package app.http.legacy

import net.jalvovia.request.result.ResponseData
import net.jalvovia.request.result.ResponseDispatcher

/**
 * Fixes ResponseDispatcher to a data type and names its steps for subclasses: onStart and
 * onRequest when the request goes out (onRelease), onFinish when it is over (onCancel);
 * a dispatched error goes to onFailure, and a delivered result is split into onSuccess (a 2xx
 * status and code 0) and onFailure (anything else).
 */
@Deprecated("包名有问题弃用", ReplaceWith("ABHJAPICallback<Data>", "com.quavivik.interfaces.http.hj"))
abstract class HttpCallback<Data : ResponseData> : ResponseDispatcher<Data>() {

    open fun onStart() {}

    open fun onRequest() {}

    open fun onFinish() {}

    open fun onSuccess(data: Data?, httpStatus: Int) {}

    /**
     * True when the failure was handled.
     */
    open fun onFailure(data: Data?, httpStatus: Int): Boolean = false

    override fun onRelease() {
        onStart()
        onRequest()
    }

    override fun onCancel() {
        onFinish()
    }

    override fun dispatch(data: Data, httpStatus: Int): Boolean {
        val handled = super.dispatch(data, httpStatus)
        return onFailure(data, httpStatus) || handled
    }

    override fun onDeliver(data: Data, httpStatus: Int) {
        if (httpStatus in 200..299 && data.code == 0) {
            onSuccess(data, httpStatus)
        } else {
            onFailure(data, httpStatus)
        }
    }
}
