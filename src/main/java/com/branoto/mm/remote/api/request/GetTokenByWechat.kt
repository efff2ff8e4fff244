/*
 * Token request body that pairs a Wechat payload with the inherited device fields.
 */
package com.branoto.mm.remote.api.request

data class GetTokenByWechat(
    val wechat: Wechat
) : TokensRequestBasicData()
