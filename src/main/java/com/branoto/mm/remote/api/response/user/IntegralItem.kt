/*
 * Gson maps one record here, turning snake_case JSON keys such as time_create and tradeid into
 * camelCase properties.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

/**
 * When keys are absent, tradeId and extras fall back to null and the rest to empty or zero.
 */
data class IntegralItem(
    @SerializedName("time_create")
    val timeCreate  : String = "",
    @SerializedName("user_id")
    val userId      : Int = 0,
    val num         : Int = 0,
    val remark      : String = "",
    val id          : Int = 0,
    @SerializedName("tradeid")
    val tradeId     : String? = null,
    val extras      : String? = null,
)
