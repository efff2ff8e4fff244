/*
 * Groups the lottery choice lists; any of them may be null.
 */
package com.branoto.mm.remote.api.response.register

import java.io.Serializable

data class LotteryOptions(
    val duration: List<DurationItem>?,
    val participate: List<ParticipateItem>?,
    val name: List<NameItem>?
) : Serializable
