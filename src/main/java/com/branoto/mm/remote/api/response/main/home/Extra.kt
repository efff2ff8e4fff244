/*
 * Holds the group string that HomeNavs carries; it defaults to empty.
 */
package com.branoto.mm.remote.api.response.main.home

data class Extra(
    val group: String = ""
)
