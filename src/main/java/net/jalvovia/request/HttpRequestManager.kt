/*
 * Gives one global HttpRequest that forwards every call to an implementation set through
 * setHttpRequest. setHttpRequest must run first; otherwise any other method throws
 * UninitializedPropertyAccessException from the lateinit field.
 */
package net.jalvovia.request

import java.net.CookieManager

object HttpRequestManager : HttpRequest {

    private lateinit var mHttpRequest: HttpRequest

    override fun cancel(tag: Any?) {
        mHttpRequest.cancel(tag)
    }

    override fun getCookieManager(): CookieManager? {
        return mHttpRequest.getCookieManager()
    }

    override fun addProcessor(processor: CaptchaCallback) {
        mHttpRequest.addProcessor(processor)
    }

    override fun removeProcessor(processor: CaptchaCallback) {
        mHttpRequest.removeProcessor(processor)
    }

    override fun execute(
        apiRequest: ApiRequest,
        callback: CaptchaCallback,
        tag: Any?,
        httpConnectOptions: HttpConnectOptions
    ) {
        mHttpRequest.execute(apiRequest, callback, tag, httpConnectOptions)
    }

    /**
     * Calling it again swaps the delegate for all later calls.
     */
    fun setHttpRequest(httpRequest: HttpRequest) {
        mHttpRequest = httpRequest
    }

}
