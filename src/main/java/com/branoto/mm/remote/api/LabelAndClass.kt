/*
 * A label paired with a class; the JSON key "class" maps to classType, which may be null.
 */
package com.branoto.mm.remote.api

import com.google.gson.annotations.SerializedName

data class LabelAndClass(
    val label: String = "",
    @SerializedName("class") val classType: String? = ""
)
