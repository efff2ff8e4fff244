package com.branoto.mm.remote.api.response.main.home

/*
* 秘密列表
* */

data class SecretRoom(
    val id: Int,
    val title: String,
    val avatar: String,
    val cover: String,
    val introduce: String,
    val moderators: List<String>,
    val groups: List<String>,
    val py: String,
    val userCount: Int,
    val postCount: Int,
    val subscribed: Boolean,
    val canPost: Boolean,
    val canAdmin: Boolean,
    val canAnonymous: Boolean,
    val requireGame: Any?
)
