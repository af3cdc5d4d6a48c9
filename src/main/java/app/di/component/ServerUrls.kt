// Setting: the API base URL comes from the environment SdkConfig keeps; a "server_url" entry in the app's default SharedPreferences (tests and the start command set it to the stand-in server) overrides it.
package app.di.component

import android.preference.PreferenceManager
import app.core.SdkConfig
import app.env.Environment2

/**
 * The one place that gives the base URL of the app's HTTP APIs and web pages, always ending in "/".
 */
object ServerUrls {
    const val PREF_SERVER_URL = "server_url"

    private const val ALPHA_URL = "https://classx-alpha.example/"
    private const val BETA_URL = "https://classx-beta.example/"
    private const val RELEASE_URL = "https://classx.example/"

    @get:JvmName("baseUrl")
    val baseUrl: String
        get() = getBaseUrl()

    @JvmStatic
    fun getBaseUrl(): String {
        val config = SdkConfig.getInstance()
        val override = config.application?.let {
            PreferenceManager.getDefaultSharedPreferences(it).getString(PREF_SERVER_URL, null)
        }
        if (!override.isNullOrBlank()) {
            return if (override.endsWith("/")) override else "$override/"
        }
        return when (config.env) {
            Environment2.ENV_ALPHA -> ALPHA_URL
            Environment2.ENV_BETA -> BETA_URL
            else -> RELEASE_URL
        }
    }
}
