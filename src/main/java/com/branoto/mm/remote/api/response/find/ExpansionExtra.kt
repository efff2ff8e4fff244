/*
 * Holds one required integer, nextPoint, which has no default value.
 */
package com.branoto.mm.remote.api.response.find

data class ExpansionExtra(
    val nextPoint: Int,
)
