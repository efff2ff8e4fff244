/*
 * Holds one feature string that defaults to empty when the caller omits it.
 */
package com.branoto.mm.remote.api.request.user

data class ExchangeSaleCodeRequest(
    val feature: String = "",
)
