/*
 * Pairs a reason with a count. Unlike its neighbours, neither field has a default.
 */
package com.branoto.mm.remote.api.response.secret

data class ReportInfo(
    val reason: String,
    val count: Int
)
