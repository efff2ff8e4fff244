package com.branoto.mm.remote.api.response.secret

/**
 * 用户信息
 */
data class User(
    val name: String = "",
    val color: String? = "",
    val skin: String = "",
    val gender: Int = 0,
    val vipType: Int = 0,
    val starNum: Int = 0,
    val scoreLevel: Float = 0f,
    val avatarExtra: String,
    val openImId: String,
    val id: Int = 0,
    val avatar: String = "",
    val server: String = "",
    val constellationLabel: String = "",
    val signature: String = "",
    val isSuper: Boolean = false,
    val isPayed: Boolean = false,
    val couple: Boolean = false
)
