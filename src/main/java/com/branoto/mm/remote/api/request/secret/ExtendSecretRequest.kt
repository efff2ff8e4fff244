/*
 * Request body whose single extend flag is sent to Gson under the JSON key ad2.
 */
package com.branoto.mm.remote.api.request.secret

import com.google.gson.annotations.SerializedName

data class ExtendSecretRequest(
    @SerializedName("ad2")
    val extend: Boolean, // 延长
)
