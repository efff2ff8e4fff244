/*
 * Option that can serve a single-choice list, the left column of a two-column dialog or a
 * multi-column picker, and each of these displays label.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.double_.DoubleDialogLeftContent
import com.branoto.mm.helper.dialog.multi_columns.MultiColumnsContent
import com.branoto.mm.helper.dialog.single.SingleDialogContent

import java.io.Serializable

data class DataItem(
        val children: ArrayList<Child>,
        val label: String = "",
        val value: String? = "",
        override var isSelected: Boolean = false
) : DoubleDialogLeftContent, SingleDialogContent, MultiColumnsContent, Serializable {
    /**
     * selectedStatus reads and writes isSelected, so the two always hold the same value.
     */
    override var selectedStatus: Boolean
        get() = isSelected
        set(selected) {
            isSelected = selected
        }

    override fun getContent(): String {
        return label
    }

    override val leftContent: String
        get() = label
}
