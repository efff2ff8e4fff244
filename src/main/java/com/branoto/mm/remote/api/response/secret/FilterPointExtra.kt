/*
 * Pairs a required filter string with an optional next point that is null when not given.
 */
package com.branoto.mm.remote.api.response.secret

data class FilterPointExtra(
    val filter: String,
    val nextPoint: Int? = null
)
