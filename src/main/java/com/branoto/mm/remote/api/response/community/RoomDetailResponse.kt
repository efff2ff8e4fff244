/*
 * Holds one room's detail record; subscribed is its only mutable field, while groups, moderators
 * and requireGame are nullable with no default, so every constructor call must pass them.
 */
package com.branoto.mm.remote.api.response.community

data class RoomDetailResponse(
    val introduce: String = "",
    val groups: List<String>?,
    val py: String = "",
    val avatar: String = "",
    val title: String = "",
    val cover: String = "",
    var subscribed: Boolean = false,
    val canAnonymous: Boolean = false,
    val canPost: Boolean = false,
    val userCount: Int = 0,
    val canAdmin: Boolean = false,
    val postCount: Int = 0,
    val id: Int = 0,
    val moderators:List<String>?,
    val requireGame: Any?
)
