/*
 * Payload inside Commend: sender, group, mutable recipient list, widget key.
 */
package app.model

data class Data (
    val from: String,
    val groupId: String,
    val to: MutableList<String>,
    val widgetKey: String
)
