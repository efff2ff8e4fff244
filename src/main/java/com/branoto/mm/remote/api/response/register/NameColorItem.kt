/*
 * Holds one name-color choice as a label and value pair.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent
import java.io.Serializable

data class NameColorItem(
    val label: String = "",
    val value: String = ""
) : Serializable, SingleDialogContent {
    /**
     * Single-choice dialogs show the label as their text.
     */
    override fun getContent(): String = label
}
