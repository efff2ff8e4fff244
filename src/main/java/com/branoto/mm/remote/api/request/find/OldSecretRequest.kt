/*
 * Request body pairing a game with a post type, sent as post_type.
 */
package com.branoto.mm.remote.api.request.find

import com.google.gson.annotations.SerializedName

data class OldSecretRequest(
    val game: String,
    @SerializedName("post_type")
    val postType: String
)
