/*
 * Holds point and score amounts, a weekday number, a Long timestamp and a String-to-Boolean map
 * named week.
 */
package com.branoto.mm.remote.api.response.user

import com.google.gson.annotations.SerializedName

import java.util.HashMap

/**
 * Because week has no default, every caller must pass it, and Kotlin generates no no-argument
 * constructor.
 */
data class Sign(
        @SerializedName("addPoint") val addPoint: Int = 0,
        val wday: Int = 0,
        val week: HashMap<String, Boolean>,
        val today: Boolean = false,
        val now: Long = 0L,
        val addScore: Int = 0,
        @SerializedName("addPoint4") val addPoint4: Int = 0,
        @SerializedName("addPoint7") val addPoint7: Int = 0
)
