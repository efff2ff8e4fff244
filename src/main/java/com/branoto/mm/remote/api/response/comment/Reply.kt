/*
 * Holds the nested reply data that MyCommentsResponse carries in its reply property.
 */
package com.branoto.mm.remote.api.response.comment

data class Reply(
    val isDeleted: Boolean = false,
    val serial: Int = 0,
    val name: String = "",
    val isPrivate: Boolean = false,
    val content: String = ""
)
