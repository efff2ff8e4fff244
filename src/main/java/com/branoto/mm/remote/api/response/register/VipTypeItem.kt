package com.branoto.mm.remote.api.response.register

import java.io.Serializable

/**
 * vip选项内容
 */
data class VipTypeItem(
    val durations: List<DurationsItem>?,
    val label: String = "",
    val value: Int = 0
) : Serializable
