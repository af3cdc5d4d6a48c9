/*
 * String constants for portrait, landscape and automatic orientation modes.
 */
package app.widget2

object Orientation {
    const val PORTRAIT = "portrait"
    const val LANDSCAPE = "landscape"
    const val AUTO = "auto"
}
