// Setting: the API base URL comes from the environment SdkConfig keeps; a "server_url" entry in the app's default SharedPreferences (tests and the start command set it to the stand-in server) overrides it, for every host of the app.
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
        serverOverride()?.let { return it }
        val config = SdkConfig.getInstance()
        if (config.application == null) {
            return RELEASE_URL
        }
        return when (config.env) {
            Environment2.ENV_ALPHA -> ALPHA_URL
            Environment2.ENV_BETA -> BETA_URL
            else -> RELEASE_URL
        }
    }

    /**
     * The server the setting points at, "/"-terminated, or null when it is not set; the app's other
     * hosts (lessons, live classes, files) go there too when it is.
     */
    @JvmStatic
    fun serverOverride(): String? {
        val application = SdkConfig.getInstance().application ?: return null
        val url = PreferenceManager.getDefaultSharedPreferences(application).getString(PREF_SERVER_URL, null)
        if (url.isNullOrBlank()) {
            return null
        }
        return if (url.endsWith("/")) url else "$url/"
    }
}
