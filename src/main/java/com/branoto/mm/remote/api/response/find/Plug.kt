/*
 * Groups four string fields, all defaulted, so it can be built without arguments.
 */
package com.branoto.mm.remote.api.response.find

data class Plug(
    val subType: String = "",
    val text: String = "",
    val iconUrl: String = "",
    val type: String = "",
)
