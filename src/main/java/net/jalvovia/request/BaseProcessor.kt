/*
 * Forms one link in a chain of callbacks: each event is first handled or rewritten by the
 * subclass, then passed on to next. Success and failure values are replaced by what unpackStatus
 * and unpackFailure return, while start and finish run their own hook first. When next is null the
 * chain ends at this link.
 */
package net.jalvovia.request

/**
 * 公共回执处理,可以设置加工对象
 */
abstract class BaseProcessor : CaptchaCallback {
    var request: ApiRequest? = null
    var next: CaptchaCallback? = null

    final override fun onSuccess(httpStatus: Int, data: String?) {
        val (nextStatus, nextData) = unpackStatus(httpStatus, data)
        next?.onSuccess(nextStatus, nextData)
    }

    /**
     * The returned pair replaces the status and body that next receives.
     */
    abstract fun unpackStatus(httpStatus: Int, data: String?): Pair<Int, String?>

    /**
     * This processor's handleStart finishes before next is told, so each link acts before the
     * one after it.
     */
    final override fun onStart() {
        handleStart()
        next?.onStart()
    }

    abstract fun handleStart()

    final override fun onFailure(errorCode: Int, description: String?, throwable: Throwable?) {
        val (nextCode, nextDescription, nextThrowable) = unpackFailure(errorCode, description, throwable)
        next?.onFailure(nextCode, nextDescription, nextThrowable)
    }

    abstract fun unpackFailure(errorCode: Int, description: String?, throwable: Throwable?): Triple<Int, String?, Throwable?>

    final override fun onFinish() {
        handleFinish()
        next?.onFinish()
    }

    abstract fun handleFinish()

}
