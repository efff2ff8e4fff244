/*
 * Carries startup data: a game Room, ads, optional banners, labels and feature flags; strings
 * default to empty, flags to false, and only banners is nullable.
 */
package com.branoto.mm.remote.api.response.user

import com.branoto.mm.remote.api.response.room.Room

data class Start(
    val filter: String = "",
    val ads: List<Ads>,
    val game: Room,
    val apiVersion: String = "",
    val roomLabel: String = "",
    val enableOtherPay: Boolean = false,
    val signTips: String = "",
    val title: String = "",
    val banners: List<Banner>?,
    val canSwitchGame: Boolean = false,
    val enablePostPhone: Boolean = false,
)
