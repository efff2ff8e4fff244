/*
 * Holds one tag choice for a multi-column dialog, along with its selection state.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.multi_columns.MultiColumnsContent
import java.io.Serializable

/**
 * selectedStatus starts false and can change in place, and as a constructor property it counts in
 * equals and hashCode.
 */
data class TagsItem(
    val label: String = "",
    val value: String = "",
    override var selectedStatus: Boolean = false
) : MultiColumnsContent, Serializable {
    override fun getContent(): String = label
}
