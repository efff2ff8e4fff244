/*
 * Request body whose clearReport flag has no default, unlike IgnoreReportSecretRequest's true
 * default.
 */
package com.branoto.mm.remote.api.request.secret

data class IgnoreReportCommentRequest(
    val clearReport: Boolean
)
