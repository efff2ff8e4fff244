/*
 * Gson model of a province read from the keys p and c, shown in the double dialog's left column
 * with a selection flag.
 */
package com.branoto.mm.helper.local.json_entity

import com.google.gson.annotations.SerializedName
import com.branoto.mm.helper.dialog.double_.DoubleDialogLeftContent

data class Province(
    @SerializedName("p")
    val name: String = "",
    @SerializedName("c")
    val cities: List<String>,
    override var isSelected: Boolean = false
) : DoubleDialogLeftContent {
    override val leftContent: String
        get() = name
}
