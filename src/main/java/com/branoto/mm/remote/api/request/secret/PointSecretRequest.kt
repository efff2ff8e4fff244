/*
 * Request body pairing a point value with an anonymous flag; neither field has a default.
 */
package com.branoto.mm.remote.api.request.secret

data class PointSecretRequest(
    val point: Int,
    val anonymous: Boolean
)
