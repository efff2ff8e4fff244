/*
 * Same cancel and num shape as PraiseOrReportSecretResponse, with the same defaults.
 */
package com.branoto.mm.remote.api.response.secret

data class ReportCommentResponse(
    val cancel: Boolean = false,
    val num: Int = 0
)
