/*
 * Holds one Cp record: a nested Other, two creation times, a double flag and an optional image
 * URL.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

data class Cp(
    @SerializedName("time_create")
    val timeCreate: Long = 0,
    val other: Other,
    val double: Boolean = false,
    @SerializedName("time_create2")
    val timeCreate2: Long = 0,
    val imageUrl: String? = null,
)
