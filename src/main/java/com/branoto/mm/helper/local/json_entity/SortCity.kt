/*
 * Gson model of a city group, where the title key becomes group and lists holds its city names.
 */
package com.branoto.mm.helper.local.json_entity

import com.google.gson.annotations.SerializedName

data class SortCity(
    @SerializedName("title")
    val group: String,
    @SerializedName("lists")
    val cities: List<String>
)
