/*
 * Gson maps the JSON key orig_data to origData; feature is required, while origData may be null.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

data class UseSaleCodeResponse(
    val feature: String,
    @SerializedName("orig_data")
    val origData: String?
)
