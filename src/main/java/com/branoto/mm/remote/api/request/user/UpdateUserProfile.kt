package com.branoto.mm.remote.api.request.user

import com.google.gson.annotations.SerializedName

/**
 * 用户资料更新请求；字段均可选。
 */
data class UpdateUserProfile(
    @SerializedName("isPrivacy15")
    val isPrivacy: Boolean? = null,
    val gender: Int? = null,
    val city: String? = null,
    val signature: String? = null,
    val firstGame: String? = null,
    val isPlayConfirm: Boolean? = null,
    val nameColor: String? = null,
    val isFamousAt: Boolean? = null,
    val isNoCity: Boolean? = null,
    val vipDuration: Int? = null,
    val isNoMatch: Boolean? = null,
    val vipType: Int? = null,
    @SerializedName("real_name")
    val realName: String? = null,
    val isNotifyToApp: Boolean? = null,
    val isHideOnline: Boolean? = null,
    val lookfor: String? = null,
    val constellation: Int? = null,
    val feature: String? = null,
    val isNotifyToWx: Boolean? = null,
    val isTodaySigned: Boolean? = null,
    val age: Int? = null,
    val avatar: String? = null,
    val weekSigned: String? = null,
    val patch: String? = null
)
