/*
 * Describes one filter; searchFilter is a var, so it alone can be reassigned after the object is
 * built.
 */
package com.branoto.mm.remote.api.response.search

data class FilterDetail(
    val id: String,
    val name: String,
    val title: String,
    var searchFilter: String? = null,
    val searchFilterLabel: String? = null
)
