/*
 * String keys for transparency and a minimize button, each equal to its name.
 */
package app.widget2

object WidgetConstants {
    const val TRANSPARENT = "TRANSPARENT"
    const val MINIMIZE_BUTTON = "MINIMIZE_BUTTON"
}
