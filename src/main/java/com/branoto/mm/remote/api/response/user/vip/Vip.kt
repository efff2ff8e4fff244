/*
 * The numeric VIP fields default to zero, while upgradeCost and privileges default to null.
 */
package com.branoto.mm.remote.api.response.user.vip

data class Vip(
    val vipEndTime: Long = 0,
    val vipDuration: Long = 0,
    val vipType: Int = 0,
    val upgradeCost: Int? = null,

    val privileges: List<Privilege>? = null
)
