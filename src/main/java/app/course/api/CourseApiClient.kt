/*
 * Builds one RestClient for the course API base path and hands out service proxies from it. The
 * companion's init creates the HTTP service and adds three interceptors before createService can
 * be reached, so every proxy shares that client and its interceptor chain.
 */
package app.course.api

import app.di.component.ServerUrls
import app.net.interceptor.AccessHeaderInterceptor
import app.net.interceptor.TokenExpiredInterceptor
import app.network.RetrofitHttpService
import app.network.SkipInterceptor
import network.call.RestClient

class CourseApiClient private constructor() {

    companion object {

        private const val pathPrefix = "course/api/"

        val instance: CourseApiClient = CourseApiClient()

        /**
         * Computed once when the companion loads, so a later change to ServerUrls.baseUrl does not
         * reach this client.
         */
        private val baseUrl: String = ServerUrls.baseUrl + pathPrefix
        private val client: RestClient

        init {
            val httpService = RetrofitHttpService(baseUrl)
            client = RestClient(baseUrl, httpService)
            client.addInterceptor(AccessHeaderInterceptor())
            client.addInterceptor(TokenExpiredInterceptor())
            client.addInterceptor(SkipInterceptor())
        }

    }

    fun <T : Any> createService(service: Class<T>): T {
        return client.create(service)
    }
}
