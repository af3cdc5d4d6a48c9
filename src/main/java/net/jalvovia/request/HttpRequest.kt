package net.jalvovia.request

import java.net.CookieManager

/**
 * The defaults on execute apply only to Kotlin callers. Java callers must pass tag and
 * httpConnectOptions themselves.
 */
interface HttpRequest {
    /**
     * 发送请求
     * @param apiRequest 请求对象
     * @param callback 响应回调监听器
     * @param tag 请求标签
     * @param httpConnectOptions 请求参数
     */
    fun execute(
        apiRequest: ApiRequest,
        callback: CaptchaCallback,
        tag: Any? = null,
        httpConnectOptions: HttpConnectOptions = HttpConnectOptions.createSimple()
    )

    /**
     * 通过tag标签取消请求
     */
    fun cancel(tag: Any?)

    /**
     * 获取提供的cookie管理器
     */
    fun getCookieManager(): CookieManager? = null

    /**
     * This is the counterpart of removeProcessor, and implementations must provide both.
     */
    fun addProcessor(processor: CaptchaCallback)

    /**
     * 移除指定的响应处理句柄包括迭代的对象
     *
     * @param processor 相应句柄
     */
    fun removeProcessor(processor: CaptchaCallback)
}
