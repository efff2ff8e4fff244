/*
 * Holds two optional values, last and partial, both null unless supplied.
 */
package com.branoto.mm.remote.api.response.comment

data class CommentExtra(
    val last:Int?=null,
    val partial:Boolean? = null
)
