/*
 * Holds display text, an icon URL and a type string for a game.
 */
package com.branoto.mm.remote.api.response.register

data class Game(
    val text: String = "",
    val iconUrl: String = "",
    val type:String = ""
)
