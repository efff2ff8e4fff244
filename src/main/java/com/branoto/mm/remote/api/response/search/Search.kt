/*
 * Pairs an untyped payload with a type string that defaults to empty.
 */
package com.branoto.mm.remote.api.response.search

data class Search(
    val data: Any,
    val type: String = ""
)
