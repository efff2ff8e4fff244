/*
 * Mutable Serializable lottery settings; every field has a default, allowing no-argument
 * construction.
 */
package com.branoto.mm.remote.api.request.secret

import java.io.Serializable

data class Lottery(
    var duration: Int = 0,
    var participate: Int = 0,
    var num: Int = 0,
    var name: String = "",
) : Serializable
