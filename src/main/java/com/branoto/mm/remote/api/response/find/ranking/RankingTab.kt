/*
 * Describes one ranking tab, in which only type can be reassigned after construction.
 */
package com.branoto.mm.remote.api.response.find.ranking

data class RankingTab(

    val star: Boolean = false,

    val label: String = "",

    var type: String = ""
)
