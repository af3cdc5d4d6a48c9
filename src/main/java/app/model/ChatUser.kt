/*
 * Immutable chat participant record holding avatar, ext, operator flag, nickname and user id.
 */
package app.model

data class ChatUser(
    val avatar: String,
    val ext: String,
    val isOperator: Boolean,
    val nickname: String,
    val userId: String
) {
    /**
     * Prints under the label User, not ChatUser.
     */
    override fun toString(): String =
        "User(avatar=$avatar, ext=$ext, isOperator=$isOperator, nickname=$nickname, userId=$userId)"
}
