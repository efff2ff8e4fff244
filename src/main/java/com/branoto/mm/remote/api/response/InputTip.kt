/*
 * Groups three nullable string lists, kept separate for search, comments and posts.
 */
package com.branoto.mm.remote.api.response

data class InputTip(
    val search: List<String>?,
    val comments: List<String>?,
    val posts: List<String>?
)
