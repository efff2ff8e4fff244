/*
 * Holds one Follower record: a nested Other plus signature and remark strings.
 */
package com.branoto.mm.remote.api.response.user

data class Follower(
    val other: Other,
    val signature: String = "",
    val remark: String = "",
)
