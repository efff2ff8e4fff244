/*
 * Combined operation request in which unset booleans are false, point and room are 0, and survey
 * and topic are null.
 */
package com.branoto.mm.remote.api.request.secret

data class OperateSecretRequest(
    val restore: Boolean = false,
    val dislike: Boolean = false,
    val banner: Boolean = false,
    val point: Int = 0,
    val praise: Boolean = false,
    val ad2: Boolean = false,
    val room: Int = 0,
    val approve: Boolean = false,
    val report: Boolean = false,
    val sticky2: Boolean = false,
    val anonymous: Boolean = false,
    val survey: List<Int>? = null,
    val topic: String? = null,
    val protect: Boolean = false,
    val sticky: Boolean = false,
    val favorite: Boolean = false,
    val mark: Boolean = false,
)
