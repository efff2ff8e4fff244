/*
 * Groups Room entries under one name; items defaults to null and group to an empty string.
 */
package com.branoto.mm.remote.api.response.room

data class RoomGroup(
        val group: String = "",
        val items: List<Room>? = null
)
