/*
 * Wraps one required name string, which has no default value.
 */
package com.branoto.mm.remote.api.request.user

data class PostCheckName(
    val name: String,
)
