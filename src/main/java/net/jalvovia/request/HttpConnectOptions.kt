package net.jalvovia.request

/**
 * 连接参数: 连接/读取超时 (毫秒) 和重试次数
 */
class HttpConnectOptions private constructor(
    val connectTimeout: Int,
    val readTimeout: Int,
    val retryCount: Int
) {
    class Builder {
        private var connectTimeout = DEFAULT_TIMEOUT_MS
        private var readTimeout = DEFAULT_TIMEOUT_MS
        private var retryCount = 0

        fun setConnectTimeout(ms: Int) = apply { connectTimeout = ms }
        fun setReadTimeout(ms: Int) = apply { readTimeout = ms }
        fun setRetryCount(count: Int) = apply { retryCount = count }
        fun build() = HttpConnectOptions(connectTimeout, readTimeout, retryCount)
    }

    companion object {
        private const val DEFAULT_TIMEOUT_MS = 15_000

        /** 默认超时, 不重试 */
        @JvmStatic
        fun createSimple(): HttpConnectOptions = Builder().build()

        /** 默认超时, 失败重试一次 */
        @JvmStatic
        fun createDefault(): HttpConnectOptions = Builder().setRetryCount(1).build()

        @JvmStatic
        fun getDefault(): HttpConnectOptions = createDefault()
    }
}
