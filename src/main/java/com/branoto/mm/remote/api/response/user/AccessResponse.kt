/*
 * Holds per-user integer counters, each zero by default, alongside required Sign and Limits
 * objects.
 */
package com.branoto.mm.remote.api.response.user

/**
 * sign and limits have no defaults, so every construction must supply both.
 */
data class AccessResponse(
    val scoreUpload: Int = 0,
    val maxMonPatch: Int = 0,
    val dayReport: Int = 0,
    val dayPrivate: Int = 0,
    val monPatch: Int = 0,
    val maxLuckyPost: Int = 0,
    val maxPrivate: Int = 0,
    val sign: Sign,
    val maxReport: Int = 0,
    val dayPraise: Int = 0,
    val scoreSearch: Int = 0,
    val scoreSuper: Int = 0,
    val jailTimeLeft: Int = 0,
    val maxPraise: Int = 0,
    val limits: Limits,
    val dayLucky: Int = 0
)
