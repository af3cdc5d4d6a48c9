/*
 * Builds one shared REST client whose base URL is chosen once, in the initializer, from the
 * runtime environment, and creates service implementations from it. The alpha and beta
 * environments get their own hosts, and a SkipInterceptor is added to the client.
 */
package app.live.login

import app.core.SdkConfig
import app.di.component.ServerUrls
import app.env.Environment2.ENV_ALPHA
import app.env.Environment2.ENV_BETA
import app.network.RetrofitHttpService
import app.network.SkipInterceptor
import network.call.RestClient

object ApiClient {
    private val restClient: RestClient
    private var baseUrl = "https://opencourse.example/"

    init {
        // Pick the host for the current runtime environment
        val env = SdkConfig.getInstance().getEnv()
        if (env != null) {
            when (env) {
                ENV_ALPHA -> {
                    baseUrl = "https://qaopencourse.example/"
                }
                ENV_BETA -> {
                    baseUrl = "https://yzopencourse.example/"
                }
                else -> {
                }
            }
        }


        // The override is applied after the environment switch, so a non-null value replaces any
        // host chosen above. A null or unmatched environment keeps the default host.
        ServerUrls.serverOverride()?.let { baseUrl = it }
        restClient = RestClient(baseUrl, RetrofitHttpService(baseUrl))
        restClient.addInterceptor(SkipInterceptor())
    }

    fun <T> createService(service: Class<T>): T {
        return restClient.create(service)
    }
}
