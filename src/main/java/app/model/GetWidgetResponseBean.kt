package app.model

/**
 * Gson also builds the nested Context and WidgetManifest, so their fields may be null despite the
 * types.
 */
data class GetWidgetResponseBean(
    val context: Context,
    val instance: WidgetManifest
)
