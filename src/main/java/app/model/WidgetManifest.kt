/*
 * Describes a widget manifest as an immutable data class, keeping snake_case property names,
 * integer lists for sizes, Icon objects for icons and three properties typed Any that accept any
 * value.
 */
package app.model

data class WidgetManifest(
    val author: String,
    val container_default_mobile_size: String,
    val container_default_size: List<Int>,
    val container_layout: String,
    val container_minimum_size: List<Int>,
    @get:JvmName("getContainerStyles") val container_styles: List<String>,
    val default_locale: String,
    val description: String,
    val entry_page: String,
    val icons: List<Icon>,
    val launch_approach: String,
    val live_supported: Boolean,
    val manifest_version: String,
    val minimun_cctalk_version: String,
    val minimun_ocseditor_version: String,
    val minimun_ocsplayer_version: String,
    @get:JvmName("getMobileOrientations") val mobile_orientations: String,
    val ocseditor_configurable: Boolean,
    val offline_package: Any,
    val offline_package_md5: Any,
    val organization_name: String,
    val package_name: String,
    val permissions: Any,
    val remote_resources_host: String,
    val scenes: List<String>,
    val security_policy: String,
    val short_name: String,
    val title: String,
    val version: String,
    val widgetKey: String
)
