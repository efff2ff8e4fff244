/*
 * Request body holding a single favorite flag with no default, so callers must set it.
 */
package com.branoto.mm.remote.api.request.secret

data class FavoriteSecretRequest(
    val favorite: Boolean
)
