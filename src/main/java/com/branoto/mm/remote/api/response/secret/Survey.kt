package com.branoto.mm.remote.api.response.secret

/**
 * 问卷
 */
data class Survey(
    val selects: List<Int>?,
    val result: List<Int>?,
    val limit: Int = 0,
    val options: List<String>?,
    val leftTime: String = "",
    val title: String = "",
    val isFinished: Boolean = false
)
