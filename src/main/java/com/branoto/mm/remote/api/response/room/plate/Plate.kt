/*
 * Holds one board as the remote API returns it, with nullable counts and permission flags beside a
 * mutable mark for whether the item is selected.
 */
package com.branoto.mm.remote.api.response.room.plate

/**
 * Because itemSelected is a constructor property, toggling it changes equals and hashCode.
 */
data class Plate(
    var id: Int,
    var title: String,
    var fullTitle: String?,
    var avatar: String,
    var postCount: Int?,
    var filter: String,
    var cover: String,
    var introduce: String,
    var userCount: Int?,// 关注该版块的人数
    var subscribed: Boolean?,// 是否订阅了该版块
    var canPost: Boolean?,// 能否发帖
    var canAdmin: Boolean?,
    var canAnonymous: Boolean?,
    var noSubscribe: Boolean?,
    var enterTips: String?,
    // 是否被选中了
    var itemSelected: Boolean,
)
