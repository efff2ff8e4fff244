/*
 * Request body with an approve flag that defaults to true when omitted.
 */
package com.branoto.mm.remote.api.request.secret

data class ApproveSecretRequest(
    val approve: Boolean = true
)
