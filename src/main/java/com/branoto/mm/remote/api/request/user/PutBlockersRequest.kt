/*
 * Holds four string flags, each empty by default; SerializedName makes Gson use snake_case keys,
 * so allowAnony becomes allow_anony.
 */
package com.branoto.mm.remote.api.request.user

import com.google.gson.annotations.SerializedName

data class PutBlockersRequest(
    @SerializedName("allow_anony")
    val allowAnony: String = "",
    @SerializedName("allow_at")
    val allowAt: String = "",
    @SerializedName("allow_view")
    val allowView: String = "",
    @SerializedName("is_shield")
    val isShield: String = "",
)
