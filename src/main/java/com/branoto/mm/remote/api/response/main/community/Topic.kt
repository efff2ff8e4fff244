package com.branoto.mm.remote.api.response.main.community

/**
 * 话题
 *
 * @property cover 话题封面
 * @property filter 标签
 * @property subscribed 是否已订阅
 * @property introduce 话题简介
 * @property count 数量
 * @property py 首字母
 * @property id ID
 * @property text 话题名
 * @property tips 标注
 */
data class Topic(
    val cover: String = "",
    val filter: String = "",
    val subscribed: String = "",
    val introduce: String = "",
    val count: Int = 0,
    val py: String = "",
    val id: Int = 0,
    val text: String = "",
    val tips: String = "",
)
