/*
 * Holds profile fields such as name, avatar, gender and vipType; each defaults to empty or zero,
 * never null.
 */
package com.branoto.mm.remote.api.response.user

data class Other(
    val color: String = "",
    val gender: Int = 0,
    val avatarExtra: String = "",
    val scoreLevel: Double = 0.0,
    val name: String = "",
    val skin: String = "",
    val vipType: Int = 0,
    val id: Int = 0,
    val avatar: String = "",
    val starNum: Int = 0,
    val openImId: String = ""
)
