/*
 * Comment post body; SerializedName gives the three id fields snake_case JSON keys, while the
 * flags and content keep their Kotlin names.
 */
package com.branoto.mm.remote.api.request.comment

import com.google.gson.annotations.SerializedName

data class PostCommentRequest(
    val isFamous: Boolean = false,
    @SerializedName("reply_id")
    val replyId: String = "",
    @SerializedName("voice_id")
    val voiceId: String = "",
    val isAdmin: Boolean = false,
    val isPrivate: Boolean = false,
    @SerializedName("image_id")
    val imageId: String = "",
    val content: String = "",
)
