/*
 * Carries a signature with its uid, expired number and appid, each defaulting to empty or zero.
 */
package com.branoto.mm.remote.api.response.message

data class ImUserSig(
    val sig: String = "",
    val uid: String = "",
    val expired: Int = 0,
    val appid: String = ""
)
