package net.jalvovia.request

import java.io.File

/**
 * 一个接口请求: 地址 (host + path), 参数, 请求头, UA; 请求完成后 response 保存结果
 */
open class ApiRequest(val host: String, val path: String?) {
    open val url: String
        get() = host + (path ?: "")

    val params: MutableMap<String, Any?> = LinkedHashMap()
    val headers: MutableMap<String, String> = LinkedHashMap()
    var userAgent: String? = null
    var response: ApiResponse<String>? = null
    var requestTag: String? = null
    var traceId: String? = null

    open fun addParam(name: String, value: Any?): ApiRequest {
        params[name] = value
        return this
    }

    open fun addHeader(name: String, value: String?): ApiRequest {
        if (value != null) headers[name] = value
        return this
    }

    open fun addFile(name: String, file: File): ApiRequest = addParam(name, file)
}
