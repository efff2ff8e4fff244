/*
 * Holds a required list of string ids; the constructor accepts an empty list unchanged.
 */
package com.branoto.mm.remote.api.request.user

data class ImUserInfoRequest(
    val ids: List<String>,
)
