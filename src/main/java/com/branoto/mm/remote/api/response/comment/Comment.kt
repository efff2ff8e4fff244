/*
 * Models one comment as Gson-mapped fields: text, images, voice, labels, author, the linked post
 * and reply, and status flags.
 */
package com.branoto.mm.remote.api.response.comment

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.LabelAndClass
import com.branoto.mm.remote.api.response.secret.User

data class Comment(
    val server: String = "",
    val isPay: Boolean = false,
    val delType: String = "",
    val isPrivate: Boolean = false,
    val content: String = "",
    val post: Reply?,
    val reply: Reply?,
    @SerializedName("post_id") val postId: Int = 0,
    @SerializedName("reply_id") val replyId: Int = 0,
    val images: List<String>?,
    val labels: List<LabelAndClass>?,
    val serial: Int = 0,
    val id: Long = 0,
    val time: String = "",
    val user: User,
    val voice: String = "",
    val isPending: Boolean = false,
    val isRestorable: Boolean = false,
    val isTome: Boolean = false,
    val isMine: Boolean = false
) {
}
