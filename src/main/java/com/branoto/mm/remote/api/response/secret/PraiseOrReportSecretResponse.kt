/*
 * Holds a cancel flag and a count, defaulting to false and zero.
 */
package com.branoto.mm.remote.api.response.secret

data class PraiseOrReportSecretResponse(
    val cancel: Boolean = false,
    val num: Int = 0
)
