/*
 * Payment order request for a fee and goal; trade type defaults to APP.
 */
package com.branoto.mm.remote.api.request.pay

import com.google.gson.annotations.SerializedName

data class CreatePayOrderRequest(
    val fee: Int,
    val goal: Int,
    @SerializedName("trade_type")
    val tradeType: String = "APP"
)
