/*
 * Groups three nullable lists, so each one can be absent without affecting the others.
 */
package com.branoto.mm.remote.api.response.secret

data class AtListResponse(
    val recents: List<String>?,
    val matches: List<String>?,
    val users: List<UserSubscribed>?
)
