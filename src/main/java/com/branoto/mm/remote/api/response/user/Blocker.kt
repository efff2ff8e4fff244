/*
 * Holds one Blocker record from a user response: a nested Other, string flags and an optional
 * creation time.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

data class Blocker(
    val summary: String = "",
    val other: Other,
    @SerializedName("allow_anony")
    val allowAnony: String = "",
    val otherName: String = "",
    @SerializedName("other_id")
    val otherId: String = "",
    @SerializedName("allow_at")
    val allowAt: String = "",
    @SerializedName("time_create")
    val timeCreate: Long? = null,
    @SerializedName("allow_view")
    val allowView: String = "",
    @SerializedName("is_shield")
    val isShield: String = "",
)
