/*
 * Carries the old phone, the new phone and a code, all required strings.
 */
package com.branoto.mm.remote.api.request.user

data class BindPhoneRequest(
    val oldPhone: String,
    val phone: String,
    val code: String,
)
