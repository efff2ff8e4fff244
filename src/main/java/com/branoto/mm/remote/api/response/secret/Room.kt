/*
 * Holds one room record from an API response, with default values for most fields.
 */
package com.branoto.mm.remote.api.response.secret

/**
 * Only groups and moderators have no default and may be null, so each constructor call must pass
 * them.
 */
data class Room(
    val introduce: String = "",
    val groups: List<String>?,
    val py: String = "",
    val avatar: String = "",
    val title: String = "",
    val cover: String = "",
    val subscribed: Boolean = false,
    val canAnonymous: Boolean = false,
    val canPost: Boolean = false,//是否可以发帖
    val userCount: Int = 0,
    val canAdmin: Boolean = false,//是否是管理员
    val postCount: Int = 0,
    val id: Int = 0,
    val moderators: List<String>?
) {

}
