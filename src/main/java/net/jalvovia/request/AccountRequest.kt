package net.jalvovia.request

/**
 * 以 GET 发送的请求, 参数放在 query 中; 可缓存的接口以它为 key
 */
open class AccountRequest(url: String, path: String?) : ApiRequest(url, path) {
    override fun addParam(name: String, value: Any?): AccountRequest {
        super.addParam(name, value)
        return this
    }

    override fun addHeader(name: String, value: String?): AccountRequest {
        super.addHeader(name, value)
        return this
    }
}
