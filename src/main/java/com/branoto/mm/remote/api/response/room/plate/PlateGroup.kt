package com.branoto.mm.remote.api.response.room.plate

/**
 * 订阅的版块，分为不同组，组内有若干个版块
 */
data class PlateGroup(
    val editable: Boolean = false,
    val items: ArrayList<Plate>, // 这是一个版块数组
    val group: String = "" // 这个组的标题
)
