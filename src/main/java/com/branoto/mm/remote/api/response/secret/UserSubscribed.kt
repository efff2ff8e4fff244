package com.branoto.mm.remote.api.response.secret

/**
 * 订阅栏
 */
data class UserSubscribed(
    val icon: String = "",
    val name: String = "",
    val tips: String = ""
)
