/*
 * Describes a room with an optional list of plates; with no arguments, every text field is an
 * empty string and children is null.
 */
package com.branoto.mm.remote.api.response.room.plate

data class RoomResponse(
    val children: List<PlateResponse>? = null,
    val id: String = "",
    val label: String = "",
    val iconUrl: String = ""
)
