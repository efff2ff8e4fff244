/*
 * Request body whose report value is free text, not a boolean.
 */
package com.branoto.mm.remote.api.request.secret

data class ReportSecretRequest(val report: String)
