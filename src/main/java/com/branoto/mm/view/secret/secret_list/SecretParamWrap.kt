/*
 * Groups praise, comment, hot, point and reward counts, two flags and a position into one
 * Serializable value.
 */
package com.branoto.mm.view.secret.secret_list

import java.io.Serializable

data class SecretParamWrap(
    var praiseNum: Int = 0,
    var hasPraised: Boolean = false,
    var commentNum: Int = 0,
    var hasComment: Boolean = false,
    var hotNum: Int = 0,
    var numPoint: Int = 0,
    var numReward: Int = 0,
    var position:Int = 0
) : Serializable
