/*
 * Token request body that pairs a Phone payload with the inherited device fields.
 */
package com.branoto.mm.remote.api.request

data class GetTokenByPhone(
    val phone: Phone
) : TokensRequestBasicData()
