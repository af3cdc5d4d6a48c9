/*
 * Builds a single RestClient for OCS calls, the first time the object is used, and creates API
 * proxies from it. The base URL starts as the production host. SdkConfig's environment can switch
 * it to the test host for alpha or the stage host for beta. A non-null ServerUrls.serverOverride()
 * replaces either choice.
 */
package com.mitalia.player

import app.di.component.ServerUrls
import app.network.RetrofitHttpService
import app.network.SkipInterceptor
import network.call.RestClient
import app.core.SdkConfig
import app.env.Environment2

object OCSApiFactory {

    private var baseUrl = "https://lessons.example/"
    private val restClient: RestClient

    init {
        baseUrl = "https://lessons.example/"
        // Pick the host that matches the current runtime environment
        SdkConfig.getInstance().env?.let {
            baseUrl = when (it) {
                Environment2.ENV_ALPHA -> "https://lessons-test.example/"
                Environment2.ENV_BETA -> "https://lessons-stage.example/"
                else -> "https://lessons.example/"
            }
        }

        // The override is applied last, so it wins over the environment choice.
        ServerUrls.serverOverride()?.let { baseUrl = it }
        // The URL is fixed when the client is built; an environment change after first use does
        // not reach it.
        restClient = RestClient(baseUrl, RetrofitHttpService(baseUrl))
        restClient.addInterceptor(SkipInterceptor())

    }

    fun <T> create(service: Class<T>): T {
        return restClient.create(service)
    }
}
