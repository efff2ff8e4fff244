/*
 * Declares one immutable value holder that bundles many scalar fields with nested Room, Perms,
 * Limits and Medal values, with no logic beyond what a Kotlin data class generates.
 */
package com.branoto.mm.remote.api.response.find

import com.branoto.mm.remote.api.response.room.Room
import com.branoto.mm.remote.api.response.user.Limits
import com.branoto.mm.remote.api.response.user.Medal
import com.branoto.mm.remote.api.response.user.Perms

/**
 * Every field except gameInfo, perms, limits and medals defaults to false, zero, 0.0 or an empty
 * string, so callers may omit it; those four must always be passed. medals is the only nullable
 * field, so readers must treat null apart from an empty list. All properties are val, so changing
 * one means copy(score = 5), which keeps every other field. Equality compares every constructor
 * property.
 */
data class ExpansionResponse(
    val couple: Boolean = false,
    val numFollow: Int = 0,
    val numComment: Int = 0,
    val isNoCity: Boolean = false,
    val fansCount: Int = 0,
    val coverVoice: String = "",
    val score: Int = 0,
    val lookfor: String = "",
    val constellation: Int = 0,
    val isNotifyToWx: Boolean = false,
    val id: Int = 0,
    val ageLabel: String = "",
    val isDefaultFamous: Boolean = false,
    val genderLabel: String = "",
    val cpName: String = "",
    val isPlayConfirm: Boolean = false,
    val isFamousAt: Boolean = false,
    val isNotifyToApp: Boolean = false,
    val openImId: String = "",
    val phone: String = "",
    val name: String = "",
    val jailTime: Int = 0,
    val starNum: Int = 0,
    val coin: Double = 0.0,
    val color: String = "",
    val gender: Int = 0,
    val city: String = "",
    val signature: String = "",
    val scoreLevel: Double = 0.0,
    val gameInfo: Room,
    val skin: String = "",
    val vipDuration: Int = 0,
    val isNoMatch: Boolean = false,
    val realName: String = "",
    val point: Int = 0,
    val numPost: Int = 0,
    val isHideOnline: Boolean = false,
    val feature: String = "",
    val isTodaySigned: Boolean = false,
    val perms: Perms,
    val coverPic: String = "",
    val limits: Limits,
    val snsPercent: Int = 0,
    val isPrivacy: Boolean = false,
    val medals: List<Medal>?,
    val isPlayServant: Boolean = false,
    val wechatNick: String = "",
    val picId: Int = 0,
    val constellationLabel: String = "",
    val nameColor: String = "",
    val vipType: Int = 0,
    val avatar: String = "",
    val roleUpdateLeft: Int = 0,
    val numPraise: Int = 0,
    val timeActiveLabel: String = "",
    val isFollowed: Boolean = false,
    val avatarExtra: String = "",
    val timeJoin: Int = 0,
    val blockTime: Int = 0,
    val numPraised: Int = 0,
    val medalCount: Int = 0,
    val age: Int = 0
)
