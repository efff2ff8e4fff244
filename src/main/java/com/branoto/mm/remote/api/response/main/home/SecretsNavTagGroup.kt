/*
 * Groups SecretsNavTag items under a key string; the items list may be null.
 */
package com.branoto.mm.remote.api.response.main.home

data class SecretsNavTagGroup(
    val items: List<SecretsNavTag>?,
    val key: String = ""
)
