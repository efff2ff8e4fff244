/*
 * Holds one name choice, with an integer extra beside its label and value.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent
import java.io.Serializable

data class NameItem(
    val extra: Int = 0,
    val label: String = "",
    val value: String = ""
) : SingleDialogContent, Serializable {
    /**
     * Dialog text comes from the label only.
     */
    override fun getContent(): String = label
}
