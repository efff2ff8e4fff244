/*
 * Carries a single count2 value from a response, defaulting to 0.
 */
package com.branoto.mm.remote.api.response.user

data class CpExtra(
    val count2: Int = 0,
)
