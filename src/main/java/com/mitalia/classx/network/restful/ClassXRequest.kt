package com.mitalia.classx.network.restful

import app.session.UserManager
import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * 一次 restful 请求的描述, 由 network.call.ServiceMethod 按接口方法的注解和参数生成
 */
class ClassXRequest {
    /** 完整请求地址 (baseUrl + 相对路径, 路径占位符已替换) */
    var url: String = ""

    /** 0 GET, 1 POST, 2 PUT, 3 DELETE */
    var httpMethod: Int = METHOD_GET
    var headers: MutableMap<String, String>? = LinkedHashMap()
    var parameters: MutableMap<String, String>? = LinkedHashMap()
    var bodyObject: Any? = null
    var formPost: Boolean = false

    /** 接口方法返回的 Call<T> 中的 T */
    var returnType: Type? = null
    var needLogin: Boolean = false
    var cacheable: Boolean = false
    var cacheLoadStrategy: Int = CACHE_LOAD_NETWORK

    fun addHeader(name: String, value: String) {
        val map = headers ?: LinkedHashMap<String, String>().also { headers = it }
        map[name] = value
    }

    fun needCheckToken(): Boolean = needLogin

    /** 是否缓存结果 */
    fun shouldCache(): Boolean = cacheable

    /** 缓存 key: 方法, 地址, 参数和登录用户 (as MainActivity's tab cache keys it), so no user reads another's */
    fun cacheKey(): String = "$httpMethod $url ${parameters ?: ""} ${bodyObject?.let { Gson().toJson(it) } ?: ""} " +
        UserManager.getLoginTime() + UserManager.getUserId()

    /** 缓存读取策略, 0 为先读缓存 */
    fun loadStrategy(): Int = cacheLoadStrategy

    companion object {
        const val METHOD_GET = 0
        const val METHOD_POST = 1
        const val METHOD_PUT = 2
        const val METHOD_DELETE = 3
        const val CACHE_LOAD_FIRST = 0
        const val CACHE_LOAD_NETWORK = 1
    }
}
