/*
 * Holds badge counts for many named categories, tagged by a type string that must always be given.
 */
package com.branoto.mm.remote.api.response.message

/**
 * Every count is nullable and defaults to null, so a missing count stays distinct from zero.
 */
data class MessageBadge(
    val type: String,
    val message: Int? = null,
    val discover: Int? = null,
    val stuff: Int? = null,
    val matches: Int? = null,
    val approve: Int? = null,
    val approve2: Int? = null,
    val chat: Int? = null,
    val at: Int? = null,
    val comment: Int? = null,
    val related: Int? = null,
    val order: Int? = null,
    val point: Int? = null,
    val games: Int? = null,
    val setting: Int? = null,
    val code: Int? = null
)
