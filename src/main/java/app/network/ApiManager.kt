package app.network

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
     * interceptors ApiClient adds.
     */
    init {
        baseUrl = ""
        service = RestClient(baseUrl, RetrofitHttpService(baseUrl))
        service.addInterceptor(SkipInterceptor())
    }

    fun <T> create(service: Class<T>): T {
        return this.service.create(service)
    }
}
