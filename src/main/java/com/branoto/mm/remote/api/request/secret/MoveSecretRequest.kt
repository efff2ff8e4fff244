/*
 * Request body that sends plateId to Gson under the JSON key room.
 */
package com.branoto.mm.remote.api.request.secret

import com.google.gson.annotations.SerializedName

data class MoveSecretRequest(
    @SerializedName("room")
    val plateId: Int,
)
