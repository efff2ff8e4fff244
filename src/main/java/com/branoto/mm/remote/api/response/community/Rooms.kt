/*
 * Pairs a group label with its room items, which may be null.
 */
package com.branoto.mm.remote.api.response.community

data class Rooms(
    val items: List<RoomItem>?,
    val group: String = ""
)
