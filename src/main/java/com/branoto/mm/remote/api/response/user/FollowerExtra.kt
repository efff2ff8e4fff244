/*
 * Carries the badge and maxLimit integers from a response, both defaulting to 0.
 */
package com.branoto.mm.remote.api.response.user

data class FollowerExtra(
    val badge: Int = 0,
    val maxLimit: Int = 0,
)
