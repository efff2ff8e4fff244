/*
 * Room update body in which every field defaults to an empty string or false when omitted.
 */
package com.branoto.mm.remote.api.request.room

data class UpdateRoom(
    val cover: String = "",
    val subscribed: Boolean = false,
    val introduce: String = "",
    val groups: String = "",
    val title: String = "",
    val accepted: Boolean = false,
    val moderators: String = ""
)
