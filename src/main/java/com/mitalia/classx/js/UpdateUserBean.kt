/*
 * Carries a user's nickname, id, username and avatar, all as non-null strings.
 */
package com.mitalia.classx.js

data class UpdateUserBean(
    val nickname: String,
    val userId: String,
    val username: String,
    val avatar: String
)
