package com.branoto.mm.remote.api.response.secret

import java.io.Serializable

/**
 * commentId and avatar are non-null with no defaults, so every instance needs both.
 */
data class PayedUser(
    val commentId: String,
    val avatar: String,
    val id: Int = 0,
    val sex: Int? = null
) : Serializable
