/*
 * Holds the send-code response's countdown value, which defaults to zero when absent.
 */
package com.branoto.mm.remote.api.response.login

data class SendCode(
    val leftTime: Int = 0 //倒计时
)
