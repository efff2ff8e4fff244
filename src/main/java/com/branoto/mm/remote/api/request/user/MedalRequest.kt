/*
 * Holds one id, empty by default, and implements java.io.Serializable so instances can be
 * serialized.
 */
package com.branoto.mm.remote.api.request.user

import java.io.Serializable

data class MedalRequest(
    val id: String = "",
) : Serializable
