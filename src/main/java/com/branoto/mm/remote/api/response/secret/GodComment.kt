/*
 * Holds one comment with an id, a name and content; the color is optional and defaults to null.
 */
package com.branoto.mm.remote.api.response.secret

data class GodComment(
    val id: Int,
    val name: String,
    val content: String,
    val color: String? = null
)
