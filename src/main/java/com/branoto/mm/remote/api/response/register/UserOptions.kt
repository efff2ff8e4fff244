/*
 * Gathers the option lists for user choices, with the lottery options nested inside.
 */
package com.branoto.mm.remote.api.response.register

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only lottery is non-null; deleteType is read from the JSON key delete_type and is an ArrayList,
 * unlike the other lists.
 */
data class UserOptions(
    val lookfor: List<LookforItem>?,
    val gender: List<GenderItem>?,
    val constellation: List<ConstellationItem>?,
    val nameColor: List<NameColorItem>?,
    val vipType: List<VipTypeItem>?,
    val lottery: LotteryOptions,
    @SerializedName("delete_type")
    val deleteType: ArrayList<DeleteTypeItem>?,
    val age: List<AgeItem>?,
    val tags: List<TagsItem>?
) : Serializable
