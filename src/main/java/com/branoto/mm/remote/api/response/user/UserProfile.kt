/*
 * Holds one user's profile as returned by the remote API, mapping JSON keys onto Kotlin properties
 * with Gson's SerializedName so that snake_case keys such as num_follow fill numFollow. Room,
 * Perms, AuthorityLimits and the Medal list are nested objects. The class is Serializable, so
 * whole instances can be passed through Java serialization.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName
import com.branoto.mm.remote.api.response.room.Room
import java.io.Serializable

/**
 * Unannotated properties take JSON keys of the same name, while isPrivacy reads the key
 * isPrivacy15. Parameters such as gameInfo, perms, limits and medalCount have no defaults, so
 * Kotlin generates no no-arg constructor; if Gson builds this class, it then skips the
 * constructor, leaving absent keys as null, 0 or false rather than the declared defaults. Java
 * serialization of an instance needs every nested type to be Serializable too. Only realName is a
 * var.
 */
data class UserProfile(
        @SerializedName("num_follow")
        val numFollow: Int = 0,
        @SerializedName("num_comment")
        val numComment: Int = 0,
        val isNoCity: Boolean = true,
        val fansCount: Int = 0,
        val coverVoice: String? = null,
        val skin: String? = null,
        val score: Int = 0,
        val lookfor: String = "",
        val constellation: Int = 0,
        val isNotifyToWx: Boolean = false,
        val games: List<Room>?,
        val id: Int = 0,
        val ageLabel: String? = "",
        val isDefaultFamous: Boolean = false,
        val genderLabel: String? = "",
        val isPlayConfirm: Boolean = false,
        val isFamousAt: Boolean = false,
        val isNotifyToApp: Boolean = false,
        val openImId: String = "",
        val phone: String? = "",
        val name: String = "",
        val jailTime: Int = 0,
        val starNum: Int = 0,
        val coin: Float = 0f,
        val gender: Int = 0,
        val city: String = "",
        val signature: String = "",
        val scoreLevel: Double = 0.0,
        val gameInfo: Room,
        val isNoMatch: Boolean = false,
        @SerializedName("real_name")
        var realName: String? = "",
        val point: Int = 0,
        @SerializedName("num_post")
        val numPost: Int = 0,
        val isHideOnline: Boolean = false,
        val isTodaySigned: Boolean = false,
        val feature: String = "",
        val perms: Perms,
        val coverPic: String? = null,
        val limits: AuthorityLimits,
        val snsPercent: Int = 0,
        @SerializedName("isPrivacy15")
        val isPrivacy: Boolean = false,
        val isPlayServant: Boolean = false,
        val wechatNick: String? = "",
        val constellationLabel: String? = "",
        val nameColor: String = "",
        val vipType: Int = 0,
        val avatar: String = "",
        val roleUpdateLeft: Int = 0,
        @SerializedName("num_praise")
        val numPraise: Int = 0,
        val timeActiveLabel: String = "",
        @SerializedName("time_join")
        val timeJoin: Long = 0,
        val blockTime: Int = 0,
        @SerializedName("num_praised")
        val numPraised: Int = 0,
        val age: Int = 0,
        val cpName: String = "",
        val followerNumber: Int = 0,
        val debug: String = "",
        val medals: List<Medal>? = null,
        val medalCount: Int
) : Serializable
