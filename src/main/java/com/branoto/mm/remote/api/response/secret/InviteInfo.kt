/*
 * Holds invite display strings; every field defaults to an empty string, so any field can be left
 * out when the object is built.
 */
package com.branoto.mm.remote.api.response.secret

data class InviteInfo(
    val button: String = "",
    val game: String = "",
    val icon: String = "",
    val text: String = "",
    val click: String = ""
)
