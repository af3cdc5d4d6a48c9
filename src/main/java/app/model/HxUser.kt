/*
 * Plain immutable holder for a client id, user id and token.
 */
package app.model

data class HxUser(
    val clientId: String,
    val hxUserId: String,
    val token: String
)
