/*
 * Holds one keyword record from JSON; is_follow and time_create stay plain strings.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

data class Keyword(
    val word: String,
    @SerializedName("is_follow")
    val isFollow: String,
    @SerializedName("time_create")
    val timeCreate: String
)
