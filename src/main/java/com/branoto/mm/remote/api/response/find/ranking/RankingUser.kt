/*
 * Holds a user's profile fields for rankings, and every field defaults to zero, zero point zero or
 * an empty string.
 */
package com.branoto.mm.remote.api.response.find.ranking

data class RankingUser(

    val gender: Int = 0,

    val scoreLevel: Double = 0.0,

    val name: String = "",

    val skin: String = "",

    val vipType: Int = 0,

    val id: Int = 0,

    val avatar: String = "",

    val starNum: Int = 0,

    val openImId: String = ""
)
