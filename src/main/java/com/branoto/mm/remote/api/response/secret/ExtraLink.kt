/*
 * Describes a link with a picture and a title; leaving out any field gives an empty string.
 */
package com.branoto.mm.remote.api.response.secret

data class ExtraLink(
    val pic: String = "",
    val title: String = "",
    val url: String = ""
)
