/*
 * Describes one sale code as a Serializable value whose fields all have defaults, with snake_case
 * JSON keys mapped through SerializedName.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The times stay raw strings and are never parsed here, and notices is typed Any?, so its shape is
 * left unchecked and it defaults to null.
 */
data class SaleCode(
    @SerializedName("time_create") val timeCreate: String = "",
    @SerializedName("time_expire") val timeExpire: String = "",
    @SerializedName("orig_data") val origData: String = "",
    @SerializedName("time_use") val timeUse: String = "",
    @SerializedName("user_name") val userName: String = "",
    val exchangePoint: Int = 0,
    val description: String = "",
    val label: String = "",
    @SerializedName("is_used") val isUsed: Boolean = false,
    val notices: Any? = null,
    @SerializedName("is_expired") val isExpired: Boolean = false,
    val feature: String = "",
    val isBuyAble: Boolean = false,
    val imageUrl: String = "",
    val id: String = "",
    val category: String = ""
) : Serializable
