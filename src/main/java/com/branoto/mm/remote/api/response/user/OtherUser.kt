/*
 * Holds another user's profile as read from an API response, in one immutable data class that
 * nests a Room and optional Medal list. Gson's SerializedName maps the snake_case keys, and the
 * other properties match their JSON keys by name.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.response.room.Room

/**
 * gameInfo has no default, so every Kotlin call must pass a Room. numPraised is held as a String,
 * unlike the Int counters.
 */
data class OtherUser(
    val color: String = "",
    val gender: Int = 0,
    val city: String = "",
    val signature: String = "",
    val scoreLevel: Float = 0f,
    val gameInfo: Room,
    val skin: String = "",
    @SerializedName("num_follow")
    val numFollow: Int = 0,
    val fansCount: Int = 0,
    @SerializedName("real_name")
    val realName: String = "",
    val coverVoice: String? = null,
    @SerializedName("num_post")
    val numPost: Int = 0,
    val lookfor: String = "",
    val feature: String = "",
    val followerNumber: Int = 0,
    val id: Int = 0,
    val coverPic: String? = null,
    val ageLabel: String = "",
    val isPlayServant: Boolean = false,
    val constellationLabel: String = "",
    val genderLabel: String = "",
    val cpName: String? = null,
    val vipType: Int = 0,
    val avatar: String = "",
    val timeActiveLabel: String = "",
    val isFollowed: Boolean = false,
    val openImId: String = "",
    val inviteInfo: Any? = null,
    @SerializedName("time_join")
    val timeJoin: Int = 0,
    val name: String = "",
    val jailTime: Int = 0,
    val blockTime: Int = 0,
    @SerializedName("num_praised")
    val numPraised: String = "",
    val starNum: Int = 0,
    val medals: List<Medal>? = null,
)
