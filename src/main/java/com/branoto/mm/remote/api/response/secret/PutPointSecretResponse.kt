/*
 * Holds reward and point as integers, each defaulting to zero when omitted.
 */
package com.branoto.mm.remote.api.response.secret

data class PutPointSecretResponse(
    val reward: Int = 0,
    val point: Int = 0
)
