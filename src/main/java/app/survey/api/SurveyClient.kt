/*
 * Owns one RestClient for the survey service and creates API interfaces from it.
 */
package app.survey.api

import app.di.component.ServerUrls
import app.net.interceptor.AccessHeaderInterceptor
import app.net.interceptor.TokenExpiredInterceptor
import app.network.RetrofitHttpService
import app.network.SkipInterceptor
import network.call.RestClient

object SurveyClient {
    private const val relativePath = "surveySoa/api/"
    /**
     * Computed once, when the object first initializes: the server base URL followed by
     * surveySoa/api/.
     */
    private val baseUrl = ServerUrls.getBaseUrl() + relativePath
    private val restClient: RestClient = RestClient(
        baseUrl,
        RetrofitHttpService(baseUrl)
    ).apply {
        // Added in this order, these interceptors apply to every service this client creates.
        addInterceptor(AccessHeaderInterceptor())
        addInterceptor(TokenExpiredInterceptor())
        addInterceptor(SkipInterceptor())
    }

    fun <T> createService(service: Class<T>): T {
        return restClient.create(service)
    }
}
