package com.branoto.mm.remote.api.response.comment

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.LabelAndClass
import com.branoto.mm.remote.api.response.secret.User

/**
 *
 * @param voice 音频
 * @param images 图片
 * @param isPrivate 是否私密
 * @param isPending 是否待审核
 * @param numReward 被赏次数
 * @param content 内容
 * @param tips 背景板文字
 * @param isDeletable 是否可删除
 * @param id id
 * @param reply 回复楼层
 * @param isPraised 点赞
 * @param isPay 赏
 * @param isCouple 是否CP
 * @param isLottery 摸金
 * @param isRestorable 是否可恢复
 * @param numPraise 赞次数
 * @param replyId 回复的楼层id
 * @param time 时间
 */
data class CommentsResponse(
    val voice:String?=null,
    val server:String = "",
    val isPrivate:Boolean = false,
    val isPending:Boolean = false,
    val content: String = "",
    val tips:String="",
    val isDeletable:Boolean = false,
    val id: Int = 0,
    val reply: Reply?,
    val images: List<String>?,
    var isPraised: Boolean = false,
    val isPay:Boolean = false, // 是否赏
    val isCouple: Boolean = false,
    val isLottery: Boolean = false,
    val isRestorable: Boolean = false,
    @SerializedName("num_praise")
    var numPraise: Int = 0,
    val labels:List<LabelAndClass>?,
    val postId:Int = 0,
    val replyId:Int = 0,
    val isTome:Boolean = false,
    val serial:Int = 0,
    val time:String="",
    val isMine: Boolean = false,
    @SerializedName("num_reward")
    val numReward: Int = 0,
    val user: User,
)
