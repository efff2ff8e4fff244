/*
 * Topic update body; unlike UpdateRoom, its introduce text defaults to null.
 */
package com.branoto.mm.remote.api.request.room

data class UpdateTopic(
    val subscribed: Boolean = false,
    val introduce: String? = null,
)
