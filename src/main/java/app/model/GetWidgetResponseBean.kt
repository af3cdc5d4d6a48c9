package app.model

/**
 * Gson also builds the nested Context and WidgetManifest2, so their fields may be null despite the
 * types.
 */
data class GetWidgetResponseBean(
    val context: Context,
    val instance: WidgetManifest2
)
