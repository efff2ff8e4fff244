/*
 * Bundles eleven boolean flags, named for actions such as posting, praising, reporting and
 * searching.
 */
package com.branoto.mm.remote.api.response.user

/**
 * Every flag defaults to false, so any flag left unset reads as false.
 */
data class Limits(
    val canUploadImage: Boolean = false,
    val canPraise: Boolean = false,
    val canReport: Boolean = false,
    val canPost: Boolean = false,
    val canUploadVoice: Boolean = false,
    val canSuper: Boolean = false,
    val canAvatar: Boolean = false,
    val canFamous: Boolean = false,
    val canLuckyPost: Boolean = false,
    val canPrivate: Boolean = false,
    val canSearch: Boolean = false
)
