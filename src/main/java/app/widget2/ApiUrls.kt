/*
 * Picks the widget API base URL. A server override from ServerUrls wins; otherwise the MqttManager
 * environment selects beta, alpha or release.
 */
package app.widget2

import app.di.component.ServerUrls

object ApiUrls {
    private val BETA_URL = "https://yzwidget-api.widgets.example/"
    private val ALPHA_URL = "http://qawidget-api.widgets.example/"
    private val RELEASE_URL = "https://widget-api.widgets.example/"

    val baseUrl: String get() {
        // The override gets "widget-api/" appended, so a value ending in "/" yields a path such as
        // "…/widget-api/".
        ServerUrls.serverOverride()?.let { return it + "widget-api/" }
        val environment = MqttManager.getInstance().environment
        return when (environment) {
            MqttManager.Environment.ENV_BETA -> BETA_URL
            MqttManager.Environment.ENV_ALPHA -> ALPHA_URL
            else -> RELEASE_URL
        }
    }
}
