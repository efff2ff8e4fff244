package com.branoto.mm.remote.api.response.secret

/**
 * Both fields are non-null with no defaults, so every instance needs both.
 */
data class PayedUser(
    val commentId: String,
    val avatar: String
)
