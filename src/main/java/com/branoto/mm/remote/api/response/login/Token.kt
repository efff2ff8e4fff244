package com.branoto.mm.remote.api.response.login

import com.google.gson.annotations.SerializedName

/**
 * Token
 *
 * @property accessToken 返回给客户端具体 token
 * @property expiresIn token 的有效期
 */
data class Token(
    @SerializedName("access_token")
    val accessToken: String = "",
    @SerializedName("expires_in")
    val expiresIn: Int = 0
)
