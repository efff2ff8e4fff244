/*
 * Holds a title and gold, silver and normal texts, all defaulting to empty.
 */
package com.branoto.mm.remote.api.response.user.vip

data class Privilege(
    val gold: String = "",
    val normal: String = "",
    val silver: String = "",
    val title: String = ""
)
