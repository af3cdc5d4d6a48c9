package app.network

import app.di.component.ServerUrls
import network.call.RestClient

/**
 * app.network
 * <p>
 * 网络请求调度
 */
object ApiManager {
    private val service: RestClient
    var baseUrl: String = ""
        private set

    /**
     * Empty base URL and only the no-op interceptor, without the access-header or token
     * interceptors ApiClient adds. Retrofit, which refuses an empty base URL, gets the server's.
     */
    init {
        baseUrl = ""
        service = RestClient(baseUrl, RetrofitHttpService(ServerUrls.getBaseUrl()))
        service.addInterceptor(SkipInterceptor())
    }

    fun <T> create(service: Class<T>): T {
        return this.service.create(service)
    }
}
