/*
 * Gson fills howPay from the SerializedName key, not the property name.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

data class Notices(
    @SerializedName("如何完成充值")
    val howPay: String = "",
)
