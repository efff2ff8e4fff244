/*
 * Holds a banner from a user response as four strings, each defaulting to empty.
 */
package com.branoto.mm.remote.api.response.user

data class Banner(
    val subType: String = "",
    val text: String = "",
    val iconUrl: String = "",
    val type: String = "",
)
