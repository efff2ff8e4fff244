/*
 * Holds one room's summary for listings; every field has a default, so any constructor argument
 * may be omitted.
 */
package com.branoto.mm.remote.api.response.community

data class RoomItem(
    val subscribed: Boolean = false,
    val canAnonymous: Boolean = false,
    val userCount: Int = 0,
    val canAdmin: Boolean = false,
    val postCount: Int = 0,
    val py: String = "",
    val id: Int = 0,
    val avatar: String = "",
    val title: String = ""
)
