/*
 * All three fields have defaults, so Kotlin also generates a no-argument constructor.
 */
package com.branoto.mm.remote.api.response.secret

data class PostSecretResponse(
    val filter: String = "",
    val id: Int = 0,
    val url: String = ""
)
