/*
 * Holds a lottery result. Only winners lacks a default, and it may be null.
 */
package com.branoto.mm.remote.api.response.secret

data class Lottery(
    val winners: List<Int>?,
    val isOpened: Boolean = false,
    val num: Int = 0,
    val name: String = "",
    val leftTime: String = "",
    val partLabel: String = ""
)
