/*
 * Holds the detail payload of one secret as it is parsed from JSON. Gson's SerializedName maps
 * snake_case counter keys such as num_comment onto camelCase properties, and every other property
 * is read under its own name as the key.
 */
package com.branoto.mm.remote.api.response.secret

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.LabelAndClass

/**
 * Only the praise, point and reward counts and the praised and favorited flags are var, so those
 * can be updated on a held instance while all other fields stay fixed. As a data class, equals,
 * hashCode and copy cover every constructor property, with nested objects and lists shared by
 * reference.
 */
data class SecretDetailResponse(
    val voice: String? = "",
    val server: String = "",
    val delType: String = "",
    val extraLink: ExtraLink? = null,
    val video: String? = "",
    val title: String = "",
    val isPending: Boolean = false,
    val content: String = "",
    val tips: String = "",
    val isDeletable: Boolean = false,
    val timeUpdate: Int = 0,
    @SerializedName("num_comment")
    val numComment: Int = 0,
    @SerializedName("num_praise")
    var numPraise: Int = 0,
    @SerializedName("num_point")
    var numPoint: Int = 0,
    @SerializedName("num_click")
    val numClick: Int = 0,
    @SerializedName("num_reward")
    var numReward: Int = 0,
    @SerializedName("num_report")
    val numReport: Int = 0,
    val isCommented: Boolean = false,
    val canAdmin: Boolean = false,
    val isPartial: Boolean = false,
    val id: Int = 0,
    val isLine: Boolean = false,
    val isAd: Boolean = false,
    val isReported: Boolean = false,
    val images: ArrayList<String>?,
    var isPraised: Boolean = false,
    var isFavorited: Boolean = false,
    val lottery: Lottery? = null,
    val isRestorable: Boolean = false,
    val room: Room?,
    val labels: List<LabelAndClass>?,
    val inviteInfo: InviteInfo,
    val videoCover: String? = "",
    val survey: Survey? = null,
    val time: String = "",
    val isMine: Boolean = false,
    val user: User,
    val reportInfo: ArrayList<ReportInfo>? = null,
    val payedUsers: ArrayList<PayedUser>? = null,
    val godComments: ArrayList<GodComment>? = null,
    val topicId: Int? = null
)
