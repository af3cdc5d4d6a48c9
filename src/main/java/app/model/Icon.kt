/*
 * Icon image URL with its size stored as a Double.
 */
package app.model

data class Icon(
    val size: Double,
    val url: String
)
