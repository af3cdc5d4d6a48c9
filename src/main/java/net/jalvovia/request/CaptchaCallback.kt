package net.jalvovia.request

/**
 * 一次请求的回调: onStart, 然后 onSuccess (收到响应) 或 onFailure, 最后 onFinish
 */
interface CaptchaCallback {
    fun onStart()

    fun onSuccess(statusCode: Int, response: String?)

    fun onFailure(statusCode: Int, response: String?, throwable: Throwable?)

    fun onFinish()
}
