/*
 * Pairs a User with server and value strings, and only user has no default.
 */
package com.branoto.mm.remote.api.response.find.ranking

data class TopsItem(

    val server: String = "",

    val user: User,

    val value: String = ""
)
