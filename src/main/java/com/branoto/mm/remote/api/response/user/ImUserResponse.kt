/*
 * Carries a user's profile values; only time and last can be reassigned.
 */
package com.branoto.mm.remote.api.response.user

import com.branoto.mm.remote.api.LabelAndClass

/**
 * Callers must always supply labels and time, because neither has a default.
 */
data class ImUserResponse(
    val name : String = "",
    val id : Int = 0,
    val avatar : String = "",
    val openImId : String = "",
    val labels: MutableList<LabelAndClass>?,
    var time : Long,
    var last: String? = ""
)
