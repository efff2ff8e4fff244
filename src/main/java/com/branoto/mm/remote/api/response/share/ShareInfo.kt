/*
 * Holds share content fields, each an empty string by default.
 */
package com.branoto.mm.remote.api.response.share

data class ShareInfo(
    val imgUrl: String = "",
    val link: String = "",
    val title: String = "",
    val desc: String = ""
)
