/*
 * Minimal board summary whose fields all default to zero or empty strings.
 */
package com.branoto.mm.remote.api.response.room.plate

data class PlateResponse(val postCount: Int = 0,
                         val id: Int = 0,
                         val avatar: String = "",
                         val title: String = "")
