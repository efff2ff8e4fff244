/*
 * Carries an uploaded item's name and url, both empty by default.
 */
package com.branoto.mm.remote.api.response.upload

data class UploadResponse(
    val name: String = "",
    val url: String = ""
)
