/*
 * Routes parsed response data: dispatch returns the listener's onResult, or false when there is no
 * listener, and deliverResult calls onDeliver, ignoring fromCache.
 */
package net.jalvovia.request.result

/**
 * 事件分发器
 */
abstract class ResponseDispatcher<Data : ResponseData> {
    var listener: ResponseListener<in Data>? = null

    /**
     * 默认事件分发逻辑
     */
    open fun dispatch(data: Data, httpStatus: Int): Boolean {
        val listener = this.listener
        if (listener != null && data is ResponseData) {
            return listener.onResult(data, httpStatus)
        }
        return false
    }

    open fun onCancel() {}

    open fun onRelease() {}

    /**
     * 处理请求结果,可以处理一些与界面无关的业务逻辑
     */
    open fun onDeliver(data: Data, httpStatus: Int) {}

    /**
     * 拦截界面处理的数据
     * @param data
     * @param httpStatus
     * @param fromCache 是否为缓存数据
     */
    open fun deliverResult(data: Data, httpStatus: Int, fromCache: Boolean) {
        // Subclasses overriding this must call onDeliver themselves if they still want it to run.
        onDeliver(data, httpStatus)
    }
}
