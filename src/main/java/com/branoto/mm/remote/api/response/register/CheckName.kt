/*
 * Carries the real_name field into realName, which has no default value.
 */
package com.branoto.mm.remote.api.response.register

import com.google.gson.annotations.SerializedName

data class CheckName(
    @SerializedName("real_name")
    val realName:String
)
