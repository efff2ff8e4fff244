/*
 * Holds a required word and an isFollow flag that defaults to "N" and uses the JSON key is_follow.
 */
package com.branoto.mm.remote.api.request.user

import com.google.gson.annotations.SerializedName

data class PutKeywordRequest(
    val word: String,
    @SerializedName("is_follow") val isFollow: String = "N",
)
