/*
 * Unlike ExpansionExtra, nextPoint here is nullable and stays null when omitted.
 */
package com.branoto.mm.remote.api.response.find.online

data class PointExtra(
    val nextPoint: Int? = null,
)
