/*
 * Holds one labelled, typed group of ranking entries, whose tops list may be null.
 */
package com.branoto.mm.remote.api.response.find.ranking

data class ItemsItem(

    val tops: List<TopsItem>?,

    val label: String = "",

    val type: String = ""
)
