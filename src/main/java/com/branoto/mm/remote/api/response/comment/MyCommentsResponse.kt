/*
 * Holds one comment record from a JSON response, with its nested Reply and User. Gson maps each
 * JSON key to the property with the same name, except reply_id, which fills replyId.
 */
package com.branoto.mm.remote.api.response.comment

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.LabelAndClass
import com.branoto.mm.remote.api.response.secret.User

/**
 * images and labels are nullable and have no defaults, unlike the scalar fields; reply and user
 * are required and non-null.
 */
data class MyCommentsResponse(
    val voice: String = "",
    val server: String = "",
    val images: List<String>?,
    val isPay: Boolean = false,
    val delType: String = "",
    val isPrivate: Boolean = false,
    val isPending: Boolean = false,
    val isRestorable: Boolean = false,
    val content: String = "",
    val labels: List<LabelAndClass>?,
    val postId: Int = 0,
    @SerializedName("reply_id") val replyId: Int = 0,
    val isTome: Boolean = false,
    val serial: Int = 0,
    val id: Int = 0,
    val time: String = "",
    val isMine: Boolean = false,
    val reply: Reply,
    val user: User,
)
