/*
 * Holds three strings, each defaulting to empty, as a data class.
 */
package com.branoto.mm.helper.network.response

data class ApiUrlResponse(
    val apiUrl: String = "",
    val viewUrl: String = "",
    val env: String = ""
)
