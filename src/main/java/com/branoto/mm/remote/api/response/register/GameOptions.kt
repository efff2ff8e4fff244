/*
 * Bundles a game's id, label, icon, texts and its nullable list of fields.
 */
package com.branoto.mm.remote.api.response.register

data class GameOptions(
    val id: String = "",
    val label: String = "",
    val fields: ArrayList<FieldsItem>?,
    val joinTips: String? = "",
    val iconUrl: String = "",
    val introduce: String = ""
)
