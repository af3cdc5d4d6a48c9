/*
 * Builds one REST client rooted at the reservation API path and adds three interceptors in the
 * order shown. Every service made by createService shares that client.
 */
package app.schedule.api

import app.di.component.ServerUrls
import app.net.interceptor.AccessHeaderInterceptor
import app.net.interceptor.TokenExpiredInterceptor
import app.network.RetrofitHttpService
import app.network.SkipInterceptor
import network.call.RestClient

object ReservationServiceFactory {
    /**
     * Must stay above baseUrl, because property initializers run from top to bottom.
     */
    private val apiPath="reservation/api/"
    private val baseUrl =ServerUrls.getBaseUrl() + apiPath
    private val client: RestClient

    init {
        client = RestClient(baseUrl, RetrofitHttpService(baseUrl))
        client.addInterceptor(AccessHeaderInterceptor())
        client.addInterceptor(TokenExpiredInterceptor())
        client.addInterceptor(SkipInterceptor())
    }

    fun <T> createService(service: Class<T>): T {
        return client.create(service)
    }
}
