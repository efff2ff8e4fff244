/*
 * Code and app id nested inside GetTokenByWechat; both constructor arguments are optional.
 */
package com.branoto.mm.remote.api.request

data class Wechat(
    val code: String = "",
    val appid: String = ""
)
