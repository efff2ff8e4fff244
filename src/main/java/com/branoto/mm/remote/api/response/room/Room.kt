/*
 * Describes one room by its id, server, introduction, score, icon, role label and an optional list
 * of label fields.
 */
package com.branoto.mm.remote.api.response.room

import com.branoto.mm.remote.api.LabelAndValueAndName
import java.io.Serializable

/**
 * Every property has a default, so Room() can be built with no arguments.
 */
data class Room(
        val server: String = "", // 大区
        val introduce: String = "",
        val scoreLevel: Double = 0.0, // 评分
        val id: String = "",
        val label: String = "",
        val iconUrl: String = "",
        val roleLabel: String = "",
        val fields: List<LabelAndValueAndName>? = null // 标签列表
) : Serializable
