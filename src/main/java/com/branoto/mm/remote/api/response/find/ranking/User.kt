/*
 * Holds every field of RankingUser plus couple, color and avatarExtra, and each field has a
 * default of false, zero or an empty string.
 */
package com.branoto.mm.remote.api.response.find.ranking

data class User(

    val couple: Boolean = false,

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
