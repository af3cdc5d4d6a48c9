/*
 * Builds one shared RestClient over a Retrofit-backed call factory for the server base URL,
 * registers the access-header, token-expired and skip interceptors in that order, and returns
 * service implementations from it through create.
 */
package app.api

import app.di.component.ServerUrls
import app.net.interceptor.AccessHeaderInterceptor
import app.net.interceptor.TokenExpiredInterceptor
import app.network.RetrofitHttpService
import app.network.SkipInterceptor
import network.call.RestClient

/**
 * app.api
 * <p>
 * 网络请求客户端
 */
object ApiClient {

    private val emptyPrefix = ""
    private val baseUrl = "$emptyPrefix${ServerUrls.getBaseUrl()}"

    private val serviceRegistry: RestClient

    init {
        val retrofitService = RetrofitHttpService(baseUrl)
        serviceRegistry = RestClient(baseUrl, retrofitService)
        serviceRegistry.addInterceptor(AccessHeaderInterceptor())
        serviceRegistry.addInterceptor(TokenExpiredInterceptor())
        serviceRegistry.addInterceptor(SkipInterceptor())
    }

    /**
     * The object's init runs on first access, so every caller shares the one client and its
     * interceptors.
     */
    fun <T> create(service: Class<T>): T {
        return serviceRegistry.create(service)
    }

}
