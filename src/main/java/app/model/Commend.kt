/*
 * Immutable pair of a command string and its Data payload.
 */
package app.model

data class Commend (
    val commend: String,
    val data: Data
)
