/*
 * Holds a duration choice: a label, an integer value and an extra integer.
 */
package com.branoto.mm.remote.api.response.register

import com.branoto.mm.helper.dialog.single.SingleDialogContent
import java.io.Serializable

data class DurationItem(
    val extra: Int = 0,
    val label: String = "",
    val value: Int = 0
) : SingleDialogContent,Serializable {
    /**
     * Returns the label as the text for the single dialog.
     */
    override fun getContent(): String {
        return label
    }
}
