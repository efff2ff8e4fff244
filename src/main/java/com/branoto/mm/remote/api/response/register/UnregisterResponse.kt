/*
 * Carries a phone number and an integer register state, both with defaults.
 */
package com.branoto.mm.remote.api.response.register

data class UnregisterResponse(
    val phone: String = "",
    val registerState: Int = 0
)
