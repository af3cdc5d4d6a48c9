/*
 * Gson fills it inside GetWidgetResponseBean, so fields may be null.
 */
package app.model

data class Context(
    val clientId: String,
    val groupId: String,
    val hxUserId: String,
    val id: String,
    val token: String
)
