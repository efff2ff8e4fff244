/*
 * Request body whose clearReport flag defaults to true when built without arguments.
 */
package com.branoto.mm.remote.api.request.secret

data class IgnoreReportSecretRequest(
    val clearReport: Boolean = true
)
