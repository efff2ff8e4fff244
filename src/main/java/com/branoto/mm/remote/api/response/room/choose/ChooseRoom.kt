package com.branoto.mm.remote.api.response.room.choose

import com.branoto.mm.remote.api.response.room.plate.Plate

/**
 * 首页选择卡片
 */
data class ChooseRoom(
    val children: List<Plate>?,// 这个版块下还有子版块
    val joined: Boolean = false,
    val id: String = "",
    val label: String = "",
    val iconUrl: String = "",
    // 是否被选中了
    var itemSelected: Boolean = false,

)
