/*
 * Holds the fields of a created pay order as read by Gson, with each property left empty when its
 * key is missing from the JSON.
 */
package com.branoto.mm.remote.api.response.pay

import com.google.gson.annotations.SerializedName

data class CreatePayOrderResponse(
        @SerializedName("package")
        val pack: String = "",
        @SerializedName("appid")
        val appId: String = "",
        val sign: String = "",
        @SerializedName("partnerid")
        val partnerId: String = "",
        @SerializedName("prepayid")
        val prepayId: String = "",
        @SerializedName("noncestr")
        val nonceStr: String = "",
        val timestamp: String = ""
)
