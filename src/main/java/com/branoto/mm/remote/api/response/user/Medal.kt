/*
 * Holds one medal's fields, defaulting to empty values; implements Serializable, and only leftTime
 * may be null.
 */
package com.branoto.mm.remote.api.response.user

import java.io.Serializable

data class Medal(
    val isReach: Boolean = false,
    val icon: String = "",
    val id: String = "",
    val emoji: String = "",
    val leftTime: String? = "",
    val description: String = "",
    val progress: String = "",
    val title: String = ""
) : Serializable
