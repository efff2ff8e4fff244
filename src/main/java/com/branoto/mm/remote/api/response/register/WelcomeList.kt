/*
 * Pairs a group name with its list of Game entries, which may be null.
 */
package com.branoto.mm.remote.api.response.register

data class WelcomeList(
    val items: List<Game>?,
    val group: String = ""
)
