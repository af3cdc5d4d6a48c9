/*
 * Acts as one global entry point that forwards HTTP execution, caching, URL lookup and lifecycle
 * notices to the implementations handed to init. init must be called before execute or cancel,
 * since the lateinit request field would otherwise throw; it also installs the HttpRequest in
 * HttpRequestManager. The cache, lifecycle and URL parts are optional: when they are null, their
 * methods do nothing or return null, and getCacheTimeMs returns 0.
 */
package net.jalvovia.request.result

import app.http.legacy.HttpCallback
import net.jalvovia.request.AccountRequest
import net.jalvovia.request.ApiRequest
import net.jalvovia.request.HttpConnectOptions
import net.jalvovia.request.HttpRequest
import net.jalvovia.request.HttpRequestManager

/**
 * 网络请求组件的注册入口
 */
object HJRequestRegistry : HJHttpRequest, CacheStore, UrlResolver, LifeProcessor {
    private lateinit var mHJHttpRequest: HJHttpRequest
    private var apiCache: CacheStore? = null
    private var lifeProcessor: LifeProcessor? = null
    private var apiUrl: UrlResolver? = null


    @JvmOverloads
    fun init(
        httpRequest: HttpRequest,
        hjHttpRequest: HJHttpRequest,
        lifeProcessor: LifeProcessor? = null,
        apiCache: CacheStore? = null,
        apiUrl: UrlResolver? = null
    ) {
        HttpRequestManager.setHttpRequest(httpRequest)
        this.mHJHttpRequest = hjHttpRequest
        this.apiCache = apiCache
        this.lifeProcessor = lifeProcessor
        this.apiUrl = apiUrl
    }

    override fun cancel(tag: Any?) {
        mHJHttpRequest.cancel(tag)
    }

    override fun clearCache() {
        apiCache?.clearCache()
    }

    override fun getCacheTimeMs(): Long {
        return apiCache?.getCacheTimeMs() ?: 0
    }

    override fun getCachedData(): String? {
        return apiCache?.getCachedData()
    }

    override fun putCache(request: AccountRequest?, contentString: String?) {
        apiCache?.putCache(request, contentString)
    }

    override fun <D : ResponseData> execute(
        apiRequest: ApiRequest,
        responseDataType: Class<D>,
        callback: HttpCallback<D>?,
        tag: Any?,
        httpConnectOptions: HttpConnectOptions
    ) {
        mHJHttpRequest.execute(apiRequest, responseDataType, callback, tag, httpConnectOptions)
    }

    override fun readCache(request: AccountRequest?): String? {
        return apiCache?.readCache(request)
    }

    override fun resolveUrl(type: String): String? {
        return apiUrl?.resolveUrl(type)
    }


    override fun notifyLifecycle(apiRequest: ApiRequest) {
        lifeProcessor?.notifyLifecycle(apiRequest)
    }


}
