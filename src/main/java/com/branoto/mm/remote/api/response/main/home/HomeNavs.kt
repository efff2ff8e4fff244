package com.branoto.mm.remote.api.response.main.home

/*
* 主页秘密分类
* */

data class HomeNavs(
    val errcode: Int = 0,
    val data: List<SecretsNavTagGroup>?,
    val extra: Extra,
    val errmsg: String = ""
)
